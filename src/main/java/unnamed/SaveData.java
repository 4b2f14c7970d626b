/*
 * Holds a racer's saved fields and turns them into one '#' separated string and back. toString and
 * parse must keep the same order, name, money, round, stock, shipType, then each upgrade, so that
 * parse reads back what toString wrote.
 */
package unnamed;

/**
 * The saved racer: name, money, round, shield level (stock), the four engines (upgrades) and the
 * ship (shipType), written as one '#' separated record.
 */
public final class SaveData {
    public String name;
    public int money;
    public int round;
    public int stock;
    public int[] upgrades;
    public int shipType;

    public SaveData() {
    }

    public SaveData(String name, int money, int round, int stock, int[] upgrades, int shipType) {
        this.name = name;
        this.money = money;
        this.round = round;
        this.stock = stock;
        this.upgrades = upgrades;
        this.shipType = shipType;
    }

    public final String toString() {
        // shipType comes before the upgrades so the variable-length list ends the record; name
        // ACE, money 450, round 3, stock 8, ship 2 and upgrades {7,6,8,6} give
        // ACE#450#3#8#2#7#6#8#6.
        StringBuffer record = new StringBuffer().append(name).append('#').append(money).append('#').append(round)
                .append('#').append(stock).append('#').append(shipType);
        for (int i = 0; i < upgrades.length; i++) {
            record.append('#').append(upgrades[i]);
        }
        return record.toString();
    }

    public final void parse(String record) {
        // Fields must be read in the order toString writes them.
        DelimitedTokens tokens = new DelimitedTokens(record, '#');
        name = tokens.nextToken();
        money = Integer.parseInt(tokens.nextToken());
        round = Integer.parseInt(tokens.nextToken());
        stock = Integer.parseInt(tokens.nextToken());
        shipType = Integer.parseInt(tokens.nextToken());
        // The array is sized from the tokens left after the five fixed fields, so a record with
        // any number of engines parses.
        upgrades = new int[tokens.remaining];
        for (int i = 0; i < upgrades.length; i++) {
            upgrades[i] = Integer.parseInt(tokens.nextToken());
        }
    }
}
