package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/** Allows you to retrieve the elements of the specified delimited String. */
public final class DelimitedTokens {

  public Enumeration enumerator;

  public Vector tokens;

  public int remaining = 0;


  /** Splits the string at each delimiter into individual tokens. */
  public DelimitedTokens(String string, char delimiter) {

    split(string, delimiter);
  } // DelimitedTokens(String, char)


  private void split(String string, char delimiter) {

    tokens = new Vector();
    int tokenBeginIndex, tokenEndIndex;
    tokenBeginIndex = 0;
    // A delimiter right after another one yields an empty token, so "a,,b" gives "a", "" and "b".
    while ( (tokenEndIndex = string.indexOf(delimiter, tokenBeginIndex) ) >= 0) {

      tokens.addElement(string.substring(tokenBeginIndex, tokenEndIndex));
      tokenBeginIndex = tokenEndIndex+1;
    } // while (delimiter found)

    // A trailing empty piece is dropped, so "a,b," gives two tokens and an empty string gives
    // none.
    if (!string.substring(tokenBeginIndex).equals("")) {
      tokens.addElement(string.substring(tokenBeginIndex));
    } // not missing any final token

    remaining = tokens.size();
    enumerator = tokens.elements();
  } // split


  public final String nextToken() {

    // remaining is decremented even when the enumeration is exhausted, in which case nextElement
    // throws NoSuchElementException.
    remaining--;
    return (String)enumerator.nextElement();
  } // nextToken


  public final boolean hasMoreTokens() {

    // This reads the enumeration, not remaining.
    return enumerator.hasMoreElements();
  } // hasMoreTokens


} // class DelimitedTokens
