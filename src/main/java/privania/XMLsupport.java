/*
 * Builds, inspects, converts and compares OpenMath formulas held as nanoxml XMLElement trees: OMA
 * applications headed by an OMS symbol, OMV variables and OMBIND binders. stringtoXML parses infix
 * text with an LALR(1) grammar that is built once into a static field, and treetoXML maps the
 * parse tree to OpenMath. XMLtoString turns a tree back into infix text. Sequents are OMA trees of
 * privania.sequent whose child 1 is the antecedent (a bare formula or a list1.list) and whose
 * child 2 is the consequent. copy, equal and joinArrays give deep copies, structural comparison
 * and duplicate-free union.
 */
package privania;

import java.util.Enumeration;
import java.util.Vector;

import nanoxml.XMLElement;

import privania.parser.Grammar;
import privania.parser.IncrementalLexer;
import privania.parser.LALR1Parser;
import privania.parser.ReductionRule;
import privania.parser.Token;
import privania.parser.VersionedNode;

public class XMLsupport {

  /**
   * Deep-copies orig and replaces every OMV named varName with a fresh copy of value. Binders are
   * not consulted, so a same-named OMV inside OMBVAR or under an OMBIND is replaced as well.
   */
  public static XMLElement copyAndSubstitute(XMLElement orig, String varName, XMLElement value)
  {
    if (orig.getName().equals("OMV") &&
        orig.getAttribute("name").equals(varName)) 
    {
       // Each occurrence gets its own copy, so the result shares no nodes with value or with other
       // occurrences.
       return copy(value);
    }

    XMLElement result = new XMLElement();
    result.setName(orig.getName());

    Vector children = orig.getChildren();
    for (int i = 0; i < children.size(); i++) {
      result.addChild(
        copyAndSubstitute((XMLElement)children.elementAt(i), varName, value));
    }

    Enumeration attrNames = orig.enumerateAttributeNames();
    while (attrNames.hasMoreElements()) {
      String k = (String)attrNames.nextElement();
      result.setAttribute(k, orig.getAttribute(k));
    }

    return result;
  }

  /**
   * Created on the first stringtoXML call and reused by every later call.
   */
  private static Grammar grammar;

  public static XMLElement stringtoXML(String s) {
    if (grammar == null) {
      // Precedence runs from quantifiers (term0, loosest) down to identifiers and parentheses
      // (term600). Each level allows one operator, so "a & b & c" has no derivation and must be
      // written as "(a & b) & c".
      grammar = new Grammar("%token ident\n%token prefix1\n%token suffix1\n%token prefix2\n%token infix\n%token prefix3\n%token prefix4\n%%\nterm0 : \"forall\" ident ':' term100 | \"exists\" ident ':' term100 | term100 ;\nterm100 : term150 '=' term150 | term150 ;\nterm150 : term200 \"<=>\" term200 | term200 ;\nterm200 : term300 \"=>\" term300 | term300 ;\nterm300 : term400 '&' term400 | term400 \"or\" term400 | term400 ;\nterm400 : \"not\" term500 | term500 ;\nterm500 : term600 \"set1.in\" term600 | term600 ;\nterm600 : ident | '(' term0 ')' ;");
    }

    Lexer lexer = new Lexer();

    IncrementalLexer ilexer = new IncrementalLexer();

    // The input is held in a versioned tree. The lexer and parser each produce a newer version,
    // and treetoXML reads version 3, the last one passed to parse.
    VersionedNode senttree = new VersionedNode();
    senttree.setChild(0, new Token(""), 0);
    senttree.setChild(0, new Token(""), 1);
    senttree.setChild(1, new Token(s), 1);

    ilexer.lex(senttree, 0, 1, 2, lexer);

    LALR1Parser parser = new LALR1Parser(grammar);
    // The parse table is printed to standard output on every call.
    System.out.println(parser.dumpTable());
    parser.parse(senttree, lexer, 0, 2, 3);

    return treetoXML(3, senttree);
  }

  /**
   * Converts the subtree at the given version by trying the cases below in order: pass-through
   * nodes, atoms, parentheses, quantifiers, then operators.
   */
  private static XMLElement treetoXML(int version, VersionedNode t) {
    ReductionRule rule = t.getRule(version);

    // hanterar vad som inte har en mening i grammatiken
    if (rule == null) {
      // Descends into child 1 of a node that has no reduction rule.
      return treetoXML(version, (VersionedNode)t.getChild(version, 1));
    }

    // Chain rules such as term100 : term150 are skipped. A lone "x" passes through term0 to
    // term500 this way until term600 : ident reaches the atom case.
    if (rule != null && rule.getRhsCount() == 1 &&
        rule.getRhsSymbol(0).isNonterminal()) 
    {
      return treetoXML(version, (VersionedNode)(t.getChild(version, 0)));
    }

    // hanterar atom
    int n = t.getChildCount(version);
    // A single token child is an identifier; "x" becomes an OMV with name x.
    if (n == 1 && t.getChild(version, 0) instanceof Token) {
      return createOMV(((Token)(t.getChild(version, 0))).getLexeme(version));
    }

    // hanterar parenteser
    if (n == 3 && 
        isToken(t.getChild(version, 0), version, "(") &&
        isToken(t.getChild(version, 2), version, ")"))
    {
      return treetoXML(version, (VersionedNode)t.getChild(version, 1));
    }

    // hanterar kvantifierade satser
    if (n == 4 && isToken(t.getChild(version, 2), version, ":")) {
      String boundVar = ((Token)(t.getChild(version, 1))).getLexeme(version);
      XMLElement body = treetoXML(version, (VersionedNode)t.getChild(version, 3));
      XMLElement result = new XMLElement();
      result.setName("OMBIND");
      result.addChild(createOMS("quant1", ((Token)(t.getChild(version, 0))).getLexeme(version)));
      XMLElement varDecl = new XMLElement();
      varDecl.setName("OMBVAR");
      varDecl.addChild(createOMV(boundVar));
      result.addChild(varDecl);
      result.addChild(body);
      return result;
    }

    // hanterar operatorer
    String operator = null;
    // Nonterminal children become operands in order. Tokens that are blank, parentheses or commas
    // are ignored, and exactly one remaining token is allowed as the operator; a second one sets
    // operands to null to signal the Error below.
    VersionedNode[] operands = new VersionedNode[n];
    int operandCount = 0;
    for (int i = 0; i < n; i++) {
      Object o = t.getChild(version, i);
      if (o instanceof VersionedNode) {
        operands[operandCount++] = (VersionedNode)o;
      } else if (o instanceof Token) {
        String lex = ((Token)o).getLexeme(version);
        // skip commas, parenteses and whitespace
        if (!lex.trim().equals("")) {
          if (!lex.equals("(") && !lex.equals(")") && !lex.equals(",")) {
            if (operator != null) {
              operands = null;
              break;
            }
            operator = lex;
          }
        }
      }
    }
    if (operands == null) {
      throw new Error("Couldn't determine operator name");
    }

    // Surface symbols are mapped to cd.name form. Any other operator must already contain a dot;
    // "set1.in" is split at the last dot into cd set1 and name in.
    if (operator.equals("=")) operator = "relation1.eq";
    else if (operator.equals("=>")) operator = "logic1.implies";
    else if (operator.equals("<=>")) operator = "logic1.equivalent";
    else if (operator.equals("&")) operator = "logic1.and";
    else if (operator.equals("not")) operator = "logic1.not";
    else if (operator.equals("or")) operator = "logic1.or";

    int dot = operator.lastIndexOf('.');
    if (dot < 0) {
      throw new Error("Operator name "+operator+" contains no dot");
    }
    
    XMLElement result = new XMLElement();
    result.setName("OMA");
    result.addChild(createOMS(operator.substring(0, dot), 
                              operator.substring(dot+1)));
    for (int i = 0; i < operandCount; i++) {
      result.addChild(treetoXML(version, operands[i]));
    }
      
    return result;
  }

  /**
   * Returns false for anything that is not a Token, such as a VersionedNode.
   */
  public static boolean isToken(Object o, int version, String s) {
    if (o instanceof Token) {
      return ((Token)o).getLexeme(version).equals(s);
    }
    return false;
  }

  public static XMLElement createOMS(String cdbase, String name) {
    XMLElement result = new XMLElement();
    result.setName("OMS");
    result.setAttribute("cd", cdbase);
    result.setAttribute("name", name);
    return result;
  }

  public static boolean isOMS(XMLElement tree, String cdbase, String name) {
    if (!tree.getName().equals("OMS")) return false;
    if (!tree.getAttribute("cd").equals(cdbase)) return false;
    if (!tree.getAttribute("name").equals(name)) return false;
    return true;
  }
  
  /**
   * Checks only the head child, so the tree must have at least one child. The argument count is
   * not checked.
   */
  public static boolean isOMA(XMLElement tree, String cdbase, String name) {
    if (!tree.getName().equals("OMA")) return false;
    XMLElement p = (XMLElement)tree.getChildren().elementAt(0);
    return isOMS(p, cdbase, name);
  }
  
  /**
   * Stores the integer as decimal text content, e.g. 42 becomes "42".
   */
  public static XMLElement createOMI(int i) {
    XMLElement result = new XMLElement();
    result.setName("OMI");
    result.setContent(""+i);
    return result;
  }

  public static XMLElement createOMV(String name) { 
    XMLElement result = new XMLElement();
    result.setName("OMV");
    result.setAttribute("name", name);
    return result;
  }

  public static XMLElement createSequent(XMLElement left,
                                                    XMLElement right) {
    return createBinaryOp("privania", "sequent", left, right);
  }

  /**
   * A single antecedent is stored bare. Any other count, including zero, is wrapped in list1.list;
   * getAntecedents reverses this.
   */
  public static XMLElement createSequent(XMLElement[] left,
                                     XMLElement right) {
    if (left.length == 1) {
      return createSequent(left[0], right);
    } else {
      return createBinaryOp("privania", "sequent", 
        createOp("list1", "list", left), right);
    }
  }

  /**
   * A list1.list antecedent yields its children after the head. For example, list(a,b) gives
   * [a,b], while a bare formula gives a one-element array.
   */
  public static XMLElement[] getAntecedents(XMLElement sequent) {
    if (!isOMA(sequent, "privania", "sequent")) {
      throw new Error("Not a sequent: "+sequent);
    }
    XMLElement left = (XMLElement)sequent.getChildren().elementAt(1);
    
    if (isOMA(left, "list1", "list")) {
      Vector v = left.getChildren();
      XMLElement[] result = new XMLElement[v.size()-1];
      for (int i = result.length-1; i >= 0; i--) {
        result[i] = (XMLElement)v.elementAt(i+1);
      }
      return result;
    } else {
      XMLElement[] result = new XMLElement[1];
      result[0] = left;
      return result;
    }
  }

  public static XMLElement getConsequent(XMLElement sequent) {
    if (!isOMA(sequent, "privania", "sequent")) {
      throw new Error("Not a sequent: "+sequent);
    }
    // The consequent is child 2, after the head symbol and the antecedent.
    return (XMLElement)sequent.getChildren().elementAt(2);
  }

  public static XMLElement createOp(String cd, String op,
                                    XMLElement[] operands)
  {
    XMLElement result = new XMLElement();
    result.setName("OMA");
    result.addChild(createOMS(cd, op));
    for (int i = 0; i < operands.length; i++) {
      result.addChild(operands[i]);
    }
    return result;
  }

  /**
   * Splits a dotted name at its last dot: "logic1.and" gives cd logic1 and name and. It returns
   * null when there is no dot.
   */
  public static XMLElement createBinaryOp(String op,
                                          XMLElement left, XMLElement right)
  {
    int i = op.lastIndexOf('.');
    if (i < 0) return null;
    return createBinaryOp(op.substring(0,i), op.substring(i+1), left, right);
  }

  public static XMLElement createBinaryOp(String cd, String op,
                                          XMLElement left, XMLElement right)
  {
    XMLElement result = new XMLElement();
    result.setName("OMA");
    result.addChild(createOMS(cd, op));
    result.addChild(left);
    result.addChild(right);
    return result;
  }

  public static XMLElement createUnaryOp(String cd, String op,
                                         XMLElement operand)
  {
    XMLElement result = new XMLElement();
    result.setName("OMA");
    result.addChild(createOMS(cd, op));
    result.addChild(operand);
    return result;
  }

  /**
   * Only the OMA element name is checked, not the sequent symbol. With a bare antecedent, a |- c
   * plus b becomes list(a,b) |- c in a new sequent tree.
   */
  public static XMLElement addAntecedent(
    XMLElement sequent, XMLElement antecedent)
  {
    if (!sequent.getName().equals("OMA")) {
      throw new Error("Not a sequent "+sequent);
    }
    
    Vector children = sequent.getChildren();
    XMLElement left = (XMLElement)children.elementAt(1);
    XMLElement right = (XMLElement)children.elementAt(2);

    if (left.getName().equals("OMA")) {
      XMLElement f = (XMLElement)left.getChildren().elementAt(0);
      if (f.getName().equals("OMS") && f.getAttribute("cd").equals("list1") && f.getAttribute("name").equals("list")) {
        left.addChild(antecedent);
        throw new Error("untested code");
      }
    }

    XMLElement conc = new XMLElement();
    conc.setName("OMA");
    conc.addChild(createOMS("list1", "list"));
    conc.addChild(left);
    conc.addChild(antecedent);
    XMLElement result = new XMLElement();
    result.setName("OMA");
    result.addChild(createOMS("privania", "sequent"));
    result.addChild(conc);
    result.addChild(right);

    return result;
  }

  /**
   * Binary operators are fully parenthesised and unary ones use call form, so OMA(logic1.and, x,
   * y) gives "(x & y)" and logic1.not of p gives "not(p)"; both read back through stringtoXML.
   * Symbols outside the mapping print as cd.name, e.g. "(a set1.in b)".
   */
  public static String XMLtoString(XMLElement tree) {
    if (tree.getName().equals("OMA")) {
      Vector children = tree.getChildren();
      XMLElement fun = (XMLElement)children.elementAt(0);
      if (fun.getName().equals("OMS")) {
        String op = fun.getAttribute("cd")+"."+
                    fun.getAttribute("name");

        if (op.equals("privania.sequent")) op = "|-";
        else if (op.equals("relation1.eq")) op = "=";
        else if (op.equals("logic1.implies")) op = "=>";
        else if (op.equals("logic1.equivalent")) op = "<=>";
        else if (op.equals("logic1.and")) op = "&";
        else if (op.equals("logic1.not")) op = "not";
        else if (op.equals("logic1.or")) op = "or";

        // A head with no arguments prints as "op()".
        if (children.size() == 1) return op+"()";

        if (children.size() == 2) {
          return op+"("+XMLtoString((XMLElement)children.elementAt(1))+")";
        }

        if (children.size() == 3) {
          // Sequents are printed without outer parentheses. A list antecedent is comma-joined with
          // no spaces, e.g. "a,b|-c"; a bare one gives "a |- c".
          if (op.equals("|-")) {
            XMLElement x1 = (XMLElement)children.elementAt(1);
            XMLElement x2 = (XMLElement)children.elementAt(2);
            if (x1.getName().equals("OMA")) {
              Vector v = x1.getChildren();
              XMLElement fun2 = (XMLElement)v.elementAt(0);
              if (fun2.getName().equals("OMS") &&
                  fun2.getAttribute("cd").equals("list1") &&
                  fun2.getAttribute("name").equals("list"))
              {
                String res = "";
                for (int i = 1; i < v.size(); i++) {
                  res += XMLtoString((XMLElement)v.elementAt(i));
                  if (i+1 < v.size()) res += ",";
                }
                return res+"|-"+XMLtoString(x2);
              }
            }
            return XMLtoString((XMLElement)children.elementAt(1))+" "+op+" "+XMLtoString((XMLElement)children.elementAt(2));
          } else {
            return "("+XMLtoString((XMLElement)children.elementAt(1))+" "+op+" "+XMLtoString((XMLElement)children.elementAt(2)) +")";
          }
        }

        // Four or more children print in call form, e.g. "f(a,b,c)".
        String result = op+"(";
        for (int i = 1; i < children.size(); i++) {
          result += XMLtoString((XMLElement)children.elementAt(i));
          if (i+1 < children.size()) result += ",";
        }
        return result +")";
      }

    } else if (tree.getName().equals("OMV")) {
      return (String)tree.getAttribute("name");
    } else if (tree.getName().equals("OMBIND")) {
      Vector children = tree.getChildren();
      // Only the quantifier's name attribute is printed, so the cd is dropped: "(forall x:p)".
      String quant = (String)((XMLElement)children.elementAt(0)).getAttribute("name");
      String var = (String)((XMLElement)((XMLElement)children.elementAt(1)).getChildren().elementAt(0)).getAttribute("name");
      String body = XMLtoString((XMLElement)children.elementAt(2));
      return "("+quant+" "+var+":"+body+")";
    }

    // Reached for an OMA whose head is not an OMS, and for any other element name.
    return "?["+tree+"]";
  }

  /**
   * Recursively rebuilds the name, attributes and children into new elements.
   */
  public static XMLElement copy(XMLElement e) {
    XMLElement result = new XMLElement();
    result.setName(e.getName());

    Vector children = e.getChildren();
    for (int i = 0; i < children.size(); i++) {
      result.addChild(copy((XMLElement)children.elementAt(i)));
    }

    Enumeration attrNames = e.enumerateAttributeNames();
    while (attrNames.hasMoreElements()) {
      String k = (String)attrNames.nextElement();
      result.setAttribute(k, e.getAttribute(k));
    }

    return result;
  }

  /**
   * Compares names, child counts, attributes in both directions so that an attribute present on
   * only one side fails, and finally children pairwise. Child order matters, while attribute order
   * does not.
   */
  public static boolean equal(XMLElement x, XMLElement y) {
    if (!x.getName().equals(y.getName())) return false;

    int childno = x.countChildren();
    if (childno != y.countChildren()) return false;

    Enumeration attrNames = x.enumerateAttributeNames();
    while (attrNames.hasMoreElements()) {
      String k = (String)attrNames.nextElement();
      if (!x.getAttribute(k).equals(y.getAttribute(k))) {
        return false;
      }
    }

    attrNames = y.enumerateAttributeNames();
    while (attrNames.hasMoreElements()) {
      String k = (String)attrNames.nextElement();
      if (!y.getAttribute(k).equals(x.getAttribute(k))) {
        return false;
      }
    }

    Vector c1 = x.getChildren();
    Vector c2 = y.getChildren();
    for (int i = childno-1; i >= 0; i--) {
      if (!equal((XMLElement)c1.elementAt(i), (XMLElement)c2.elementAt(i))) {
        return false;
      }
    }

    return true;
  }

  /**
   * Returns every element of a1 followed by the elements of a2 that are not structurally equal to
   * any element of a1. The caller's a2 array is modified: removed entries are set to null. For
   * example, a1=[p,q] and a2=[q,r,q] give size 5-2=3 and the result [p,q,r].
   */
  public static XMLElement[] joinArrays(XMLElement[] a1, XMLElement[] a2) {
    int size = a1.length + a2.length;
    for (int i = a1.length-1; i >= 0; i--) {
      size -= seekAndDestroy(a1[i], a2);
    }
    XMLElement[] result = new XMLElement[size];
    int i = 0;
    for (int j = 0; j < a1.length; j++) {
      if (a1[j] != null) result[i++] = a1[j];    
    }
    for (int j = 0; j < a2.length; j++) {
      if (a2[j] != null) result[i++] = a2[j];    
    }
    // The count of non-null entries copied must match the size computed by the removal loop.
    if (i != size) throw new Error("this cannot happen");
    return result;
  }

  /**
   * Nulls every non-null entry of arr that is structurally equal to e and returns how many were
   * nulled, so duplicates of e in arr are all removed.
   */
  static int seekAndDestroy(XMLElement e, XMLElement[] arr) {
    int result = 0;
    for (int i = arr.length-1; i >= 0; i--) {
      if (arr[i] == null) continue;
      if (XMLsupport.equal(e, arr[i])) {
        result++;
        arr[i] = null;
      }
    }
    return result;
  }
}
