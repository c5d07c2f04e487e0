/*
 * Text node whose data is a fresh six-byte zero array and whose text is a fixed notice.
 */
package unnamed;

public final class NameRecordStub
  extends AbstractTextNode
{

  @Override
  public final byte[] getData ()
  {
    return new byte[6];
  }

  @Override
  public final void appendText (StringBuffer sbuf)
  {
    sbuf.append ("[Name record not implemented]");
  }
}
