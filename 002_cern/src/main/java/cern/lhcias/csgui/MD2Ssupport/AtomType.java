package cern.lhcias.csgui.MD2Ssupport;

/**
 * Class enumerating the different types of Atom which can be used in MD2Ssupport
 */
public final class AtomType
{
  /**
   * Plain int codes stored in Atom.type; XUNKNOWN makes BCommManager.read look up the type from
   * the tag.
   */
  public static final int XBOOLEAN = 0;
  public static final int XINTEGER = 1;
  public static final int XLONG    = 2;
  public static final int XFLOAT   = 3;
  public static final int XDOUBLE  = 4;
  public static final int XSTRING  = 5;
  public static final int XUNKNOWN = 6;
}
