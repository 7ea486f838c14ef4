package cern.lhcias.csgui.MD2Ssupport;

/**
 * Class to store atoms and their values
 */
public class Atom
{
  /**
   * type holds one of the AtomType constants; only the value field matching it is set by the typed
   * constructors.
   */
  public String name;
  public int type;
  public int index;

  public boolean  booleanValue;
  /**
   * Despite the name, integerValue is a short and longValue an int, matching the XINTEGER and
   * XLONG types.
   */
  public short integerValue;
  public int    longValue;
  public float    floatValue;
  public double    doubleValue;
  public String   stringValue;

  /**
   * Default constructor
   * Build class, but no initialisation
   */
  public Atom() { }

  /**
   * Constructor
   *
   * @param n Name of the atom
   */
  public Atom(String n)
  {
    name = n;
    type = AtomType.XUNKNOWN;
  }

  /**
   * Constructor to specify a type and name of Atom
   *
   * @param t Type of the Atom (see AtomType)
   * @param n Name of the atom
   */
  public Atom(int t, String n)
  {
    name = n;
    type = t;
  }

  /**
   * Constructor to create a boolean atom object
   *
   * @param n Name of the atom
   * @param value Value of the atom to be created
   */
  public Atom(String n, boolean value)
  {
    name = n;
    type = AtomType.XBOOLEAN;
    booleanValue = value;
  }

  /**
   * Constructor to create a short atom object
   *
   * @param n Name of the atom
   * @param value Value of the atom to be created
   */
  public Atom(String n, short value)
  {
    name = n;
    type = AtomType.XINTEGER;
    integerValue = value;
  }

  /**
   * Constructor to create a long atom object
   *
   * @param n Name of the atom
   * @param value Value of the atom to be created
   */
  public Atom(String n, int value)
  {
    name = n;
    type = AtomType.XLONG;
    longValue = value;
  }

  /**
   * Constructor to create a float atom object
   *
   * @param n Name of the atom
   * @param value Value of the atom to be created
   */
  public Atom(String n, float value)
  {
    name = n;
    type = AtomType.XFLOAT;
    floatValue = value;
  }

  /**
   * Constructor to create a double atom object
   *
   * @param n Name of the atom
   * @param value Value of the atom to be created
   */
  public Atom(String n, double value)
  {
    name = n;
    type = AtomType.XDOUBLE;
    doubleValue = value;
  }

  /**
   * Constructor to create a String atom object
   *
   * @param n Name of the atom
   * @param value Value of the atom to be created
   */
  public Atom(String n, String value)
  {
    name = n;
    type = AtomType.XSTRING;
    stringValue = value;
  }

}
