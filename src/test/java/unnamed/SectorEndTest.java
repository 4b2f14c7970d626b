package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class SectorEndTest {

    /** Puts a racer on its lane just before the end line, the lanes running on 30 pixels past it. */
    static void nearTheEnd(Inventory racer) {
        Vector<?> lane = ((Vector<?>[]) CampaignTest.get(RaceScreen.class, "lanes"))[racer.lane];
        Point last = (Point) lane.lastElement();
        Point before = (Point) lane.elementAt(lane.size() - 2);
        double length = Math.hypot(last.x - before.x, last.y - before.y);
        // This puts the racer 35 px back along the last segment, 5 px before the end line. On a
        // segment from (100,50) to (200,50) it lands at (165,50).
        racer.setPosX(last.x - (int) Math.round((last.x - before.x) * 35 / length));
        racer.setPosY(last.y - (int) Math.round((last.y - before.y) * 35 / length));
        // The racer then steers at the lane's last point.
        racer.lanePoint = lane.size() - 1;
        racer.state = 0;
    }

    /** Puts each racer just before the end line and plays the turns until all have arrived. */
    static void finishSector(RaceScreen race) throws Exception {
        // Racers are placed in index order, which becomes their arrival order.
        for (int i = 0; i < 3; i++) {
            nearTheEnd(CampaignTest.racer(i));
        }
        // One key starts the sector and the next commits the person's move.
        Emu.key(Emu.SOFT_L);
        Emu.key(Emu.SOFT_L);
        Emu.waitFor("all arrived", () -> (Boolean) CampaignTest.get(race, "resultsShown"));
    }

    @Test
    public void sectorsRankByArrivalAndTheTournamentPaysAndOpensTheNext() throws Exception {
        RaceScreen race = CampaignTest.firstRace();
        Inventory person = CampaignTest.racer(0);
        finishSector(race);
        for (int i = 0; i < 3; i++) {
            // Arrival follows index order: ranks 1 to 3 score 10, 8 and 6.
            assertEquals(i + 1, CampaignTest.racer(i).rank);
            assertEquals(new int[] {10, 8, 6}[i], CampaignTest.racer(i).getScore(0));
        }
        assertTrue((Boolean) CampaignTest.get(race, "sectorResultShown"));

        // Standings, then the shield shop: a bar bought while the shield isn't full.
        Emu.key(Emu.SOFT_R);
        assertFalse((Boolean) CampaignTest.get(race, "sectorResultShown"));
        Emu.key(Emu.SOFT_R);
        assertTrue((Boolean) CampaignTest.get(race, "shieldShopOpen"));
        // The shield is lowered so that a bar can be bought.
        person.energy = 5;
        Emu.key(Emu.SOFT_R);
        Emu.key(Emu.SOFT_R);
        // One bar raises the shield from 5 to 6 and costs 50 of the starting 1000.
        assertEquals(6, person.energy);
        assertEquals(1000 - 50, person.money);
        Emu.key(Emu.SOFT_L);
        assertFalse((Boolean) CampaignTest.get(race, "shieldShopOpen"));

        // The next sector: the tournament's second circuit, the shield kept.
        Emu.key(Emu.SOFT_L);
        // The circuit numbers in Layout.sectorCircuits start at 1, hence the - 1.
        assertEquals("SECT. " + Texts.circuitNames[Layout.sectorCircuits[0][1] - 1], CampaignTest.get(race, "sectorLabel"));
        assertTrue((Boolean) CampaignTest.get(race, "suspended"));
        assertEquals(6, person.energy);
        finishSector(race);

        // The tournament's end: totals rank the racers, rewards are paid and the next one opens.
        Emu.waitFor("the game saved", () -> !GameUtils.loadString("actualgame").equals(""));
        assertTrue((Boolean) CampaignTest.get(race, "levelComplete"));
        // The person came first in both sectors: 10 + 10.
        assertEquals(20, person.totalScore());
        assertEquals(1000 - 50 + Layout.rewards[0][0], person.money);
        // Racer 2 bought nothing, so it holds its 1000 plus the third place reward.
        assertEquals(1000 + Layout.rewards[0][2], CampaignTest.racer(2).money);
        assertEquals(2, RaceScreen.getRoundNumber());
        assertTrue((Boolean) CampaignTest.get(race, "newRoundUnlocked"));
        SaveData saved = new SaveData();
        saved.parse(GameUtils.loadString("actualgame"));
        assertEquals(2, saved.round);
        assertEquals(person.money, saved.money);

        Emu.key(Emu.SOFT_R);
        Emu.menu(Emu.SOFT_L, 14);
        Emu.key(Emu.DOWN);
        Emu.menu(Emu.FIRE, 13);
        Emu.key(Emu.DOWN);
        CampaignTest.play();
        // The newly opened second tournament plays as level 1.
        assertEquals(1, race.level);
    }
}
