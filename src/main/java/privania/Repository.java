package privania;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import nanoxml.XMLElement;

/**
 * Repository of information about classes.
 */
public class Repository {
  
  /**
   * Keyed by class name: superclass name, and a Vector of interface names. Both tables are static
   * and shared by every caller.
   */
  private static Hashtable superclasses = new Hashtable();
  private static Hashtable interfaces = new Hashtable();
  
  /**
   * Returns the name of the superclass, or null if none is known.
   * @param name of the class that we want to find super-class of
   */
  public static String getSuperclass(String name) {
    return (String) superclasses.get(name);
  }

  public String[] getInterfaces(String name) {
    Vector v = (Vector) interfaces.get(name);
    String[] rslt;

    // Null, not an empty array, when no interfaces are recorded.
    if (v == null) return null;

    rslt = new String[v.size()];
    v.copyInto(rslt);
    return rslt;
  }

  public static Enumeration getClasses() {
    return superclasses.keys();
  }
  
  /**
   * Adds information about classes as described in an xml file.
   * @param filename the name of the xml file
   */
  public static void add(String filename) throws IOException {
    add(new FileReader(filename));
  }

  /**
   * Gives true if class1 is a subclass of class2.
   */
  public static boolean isSubclassOf(String class1, String class2) {
    String clas = class1;

    // A class is not its own subclass, and a class with no recorded superclass ends the walk with
    // false.
    while (true) {
      String superclas = getSuperclass(clas);

      if (superclas == null) return false; // the universe class "Object" has 'no' superclass
      if (superclas.equals(class2)) return true;
      
      clas = superclas;
    }
  }

  /**
   * Gives true if class1 implements interface 2.
   */
  public static boolean implementsInterface(String class1, String class2)  {
    // Only interfaces listed for class1 itself count, not those of its superclasses.
    Vector v =  (Vector) (interfaces.get(class1));

    if (v == null) return false;

    if (v.contains(class2))
      return true;
    return false;
  }

  /**
   * Adds information about classes as described in an xml file.
   * @param reader the reader to read the xml file from
   */
  public static void add(Reader reader) throws IOException {
    XMLElement xmlRepository = new XMLElement();

    // Also closes the FileReader opened by add(String), whether or not the file parses.
    try {
      xmlRepository.parseFromReader(reader);
    } finally {
      reader.close();
    }
    // A wrong root raises an Error, not an IOException.
    if (! xmlRepository.getName().equals("classdir")) {
      throw new Error("Not a classdir XML file");
    }

    Vector classes = xmlRepository.getChildren();
    // Children are read last to first, so when a class lists several superclasses the first in the
    // file wins. A later add replaces it, while interface lists merge without duplicates.
    for (int i = classes.size() - 1; i >= 0; i--) {
      XMLElement clas = (XMLElement) classes.elementAt(i);
      if (clas.getName().equals("class"))  {
	String classname = (String) clas.getAttribute("name");
	Vector relations = clas.getChildren();
	for (int j = relations.size() - 1; j >= 0; j--) {
	  XMLElement relation = (XMLElement) relations.elementAt(j);
	  if (relation.getName().equals("superclass")) {
	    superclasses.put(classname, relation.getAttribute("name"));
	  }
	  else if (relation.getName().equals("implements")) {
	    Vector v =  (Vector) (interfaces.get(classname));
	    String iface;

	    if (v == null) {
	      v = new Vector();
	      interfaces.put(classname, v);
	    }

	    iface =  (String) relation.getAttribute("name");
	    if (!v.contains(iface)) v.addElement(iface);
	  }
	}
      }
    }
  }
}
