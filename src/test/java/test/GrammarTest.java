/*
 * Exercises the grammar reader, FIRST and FOLLOW set computation, LALR(1) table construction,
 * versioned syntax trees, the HOL lexer, and the incremental lexer and parser through JUnit 3 test
 * cases. Grammars are built from yacc-like strings ("%token" declarations, "%%", then rules) by
 * small factory methods, and each test builds a fresh one. Set-valued results are checked with
 * compareArray, which ignores order. Tree tests follow a version scheme: each edit is written
 * under a new version number. The lexer and parser then read a reference and a previous version
 * and write the result as a current version. treeWalk, reverseWalk and treeToString flatten one
 * version to text so results can be checked as strings.
 */
package test;

import java.io.IOException;
import java.io.StringReader;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import privania.parser.Grammar;
import privania.parser.HolLexer;
import privania.parser.IncrementalLexer;
import privania.parser.LALR1Parser;
import privania.parser.Lexer;
import privania.parser.NonexistentRuleError;
import privania.parser.NotLALR1Error;
import privania.parser.Symbol;
import privania.parser.Token;
import privania.parser.VersionedNode;
import privania.parser.ReductionRule;

/**
 * Each instance runs the single test method whose name it is given; the static suite() lists which
 * methods run and in what order.
 */
public class GrammarTest extends TestCase {

  /**
   * JUnit 3 uses this name to find the test method to invoke by reflection, so it must match a
   * public no-argument method exactly.
   */
  public GrammarTest(String name) {
    super(name);
  }


  /**
   * Initialization
   */
  protected void setUp() {
  }


  /**
   * Cleanup
   */
  protected void tearDown() {
  }


//----------
  /** Return a suite containing all the tests of this class.
   */
  public static Test suite() {
    // Only methods added here run when the suite is used; a new test method must also be
    // registered here.
    TestSuite suite = new TestSuite();
    suite.addTest(new GrammarTest("readTest"));
    suite.addTest(new GrammarTest("first"));
    suite.addTest(new GrammarTest("follow"));
    suite.addTest(new GrammarTest("readTest2"));
    suite.addTest(new GrammarTest("first2"));
    suite.addTest(new GrammarTest("follow2"));
    suite.addTest(new GrammarTest("readTest3"));
    suite.addTest(new GrammarTest("first3"));
    suite.addTest(new GrammarTest("follow3"));
    suite.addTest(new GrammarTest("badgrammar"));
    suite.addTest(new GrammarTest("notlalr1grammar"));
    suite.addTest(new GrammarTest("versionedTree"));
    suite.addTest(new GrammarTest("holtest"));
    suite.addTest(new GrammarTest("holLexer"));
    suite.addTest(new GrammarTest("incrementalLexer"));
    suite.addTest(new GrammarTest("parser"));
    suite.addTest(new GrammarTest("relexTheFirstToken"));
    suite.addTest(new GrammarTest("lexerLookingAheadLosesNoInput"));
    suite.addTest(new GrammarTest("reductionOnATokenType"));
    suite.addTest(new GrammarTest("equalRulesHashAlike"));
    suite.addTest(new GrammarTest("nodeOfAnEmptyRuleGetsChildrenLater"));
    return suite;
  }


  /**
   * A can derive the empty string, so S's second alternative can begin with 'd'; this grammar
   * exercises nullable handling in first() and follow().
   */
  private static Grammar generateGrammar() {
    return new Grammar("%%\n"+
                       "S : B A | A A 'd' ;\n"+
                       "A : 'a' | ;\n"+
                       "B : 'b' A | 'c' B ;");
  }


  public void readTest() {
    Grammar grammar = generateGrammar();
    int rcount = grammar.getReductionRuleCount();
    int ntcount = grammar.getNonterminalCount();
    // Two alternatives each for S, A and B give 6 rules over 3 nonterminals; the empty alternative
    // of A still counts as a rule.
    Assert.assertTrue("rcount is " + rcount, rcount == 6);
    Assert.assertTrue("ntcount is " + ntcount, ntcount == 3);
  }


  public void first() {
    Grammar grammar = generateGrammar();
    // first() here returns the nonterminals that can lead a derivation as well as terminals, so S
    // yields A and B alongside 'a' to 'd'.
    Symbol[] f = grammar.first(new Symbol("S", Symbol.NONTERMINAL));
    Symbol[] expect = new Symbol[] { new Symbol("a", Symbol.TERMINAL_LITERAL),
                                     new Symbol("b", Symbol.TERMINAL_LITERAL),
                                     new Symbol("c", Symbol.TERMINAL_LITERAL),
                                     new Symbol("d", Symbol.TERMINAL_LITERAL),
                                     new Symbol("A", Symbol.NONTERMINAL),
                                     new Symbol("B", Symbol.NONTERMINAL) };
    // compareArray returns true when the arrays differ, so assertFalse checks that the two sets
    // hold the same elements.
    Assert.assertFalse("first S", compareArray(f, expect));

    f = grammar.first(new Symbol("A", Symbol.NONTERMINAL));
    // The null entry records that A has an empty alternative; B has none, so its expected set
    // below has no null.
    expect = new Symbol[] { new Symbol("a", Symbol.TERMINAL_LITERAL), null };
    Assert.assertFalse("first A", compareArray(f, expect));

    f = grammar.first(new Symbol("B", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("b", Symbol.TERMINAL_LITERAL), new Symbol("c", Symbol.TERMINAL_LITERAL) };
    Assert.assertFalse("first B", compareArray(f, expect));
  }


  public void follow() {
    Grammar grammar = generateGrammar();
    Symbol[] f = grammar.follow(new Symbol("S", Symbol.NONTERMINAL));
    // null in a FOLLOW set marks the end of input; the start symbol S is followed by nothing else.
    Symbol[] expect = new Symbol[] { null };
    Assert.assertFalse("follow S", compareArray(f, expect));

    f = grammar.follow(new Symbol("A", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("a", Symbol.TERMINAL_LITERAL),
                            new Symbol("d", Symbol.TERMINAL_LITERAL),
                            null };
    Assert.assertFalse("follow A", compareArray(f, expect));

    f = grammar.follow(new Symbol("B", Symbol.NONTERMINAL));
    // B is followed by A in S : B A, so it gets A's leading 'a'; because A may be empty, it also
    // gets S's end marker.
    expect = new Symbol[] { new Symbol("a", Symbol.TERMINAL_LITERAL), null }; // not strictly true
    Assert.assertFalse("follow B", compareArray(f, expect));
  }


  /**
   * A and B are right-recursive tails for '+'/'-' and '*'/'/', which gives a grammar without left
   * recursion whose FIRST sets never contain their own nonterminal.
   */
  private static Grammar generateGrammar2() {
    return new Grammar("%%\n"+
                       "S : E ;\n"+
                       "E : T A | T ;\n"+
                       "A : '+' T A | '-' T A | '+' T | '-' T ;\n"+
                       "T : F B | F ;\n"+
                       "B : '*' F B | '/' F B | '*' F | '/' F ;\n"+
                       "F : 'a' | 'b' | 'c' | '(' E ')' ;");
  }


  public void readTest2() {
    Grammar grammar = generateGrammar2();
    int rcount = grammar.getReductionRuleCount();
    int ntcount = grammar.getNonterminalCount();
    // Rule counts are S 1, E 2, A 4, T 2, B 4 and F 4, for 17 rules over 6 nonterminals.
    Assert.assertTrue("rcount is " + rcount, rcount == 17);
    Assert.assertTrue("ntcount is " + ntcount, ntcount == 6);
  }


  public void first2() {
    Grammar grammar = generateGrammar2();
    Symbol[] f = grammar.first(new Symbol("S", Symbol.NONTERMINAL));
    Symbol[] expect = new Symbol[] { new Symbol("a", Symbol.TERMINAL_LITERAL),
                                     new Symbol("b", Symbol.TERMINAL_LITERAL),
                                     new Symbol("c", Symbol.TERMINAL_LITERAL),
                                     new Symbol("(", Symbol.TERMINAL_LITERAL),
                                     new Symbol("E", Symbol.NONTERMINAL),
                                     new Symbol("T", Symbol.NONTERMINAL),
                                     new Symbol("F", Symbol.NONTERMINAL) };
    // S : E, E starts with T, and T starts with F, so S's set holds E, T and F together with F's
    // four leading terminals.
    Assert.assertFalse("first S", compareArray(f, expect));

    f = grammar.first(new Symbol("E", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("a", Symbol.TERMINAL_LITERAL),
                            new Symbol("b", Symbol.TERMINAL_LITERAL),
                            new Symbol("c", Symbol.TERMINAL_LITERAL),
                            new Symbol("(", Symbol.TERMINAL_LITERAL),
                            new Symbol("T", Symbol.NONTERMINAL),
                            new Symbol("F", Symbol.NONTERMINAL) };
    Assert.assertFalse("first E", compareArray(f, expect));

    f = grammar.first(new Symbol("T", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("a", Symbol.TERMINAL_LITERAL),
                            new Symbol("b", Symbol.TERMINAL_LITERAL),
                            new Symbol("c", Symbol.TERMINAL_LITERAL),
                            new Symbol("(", Symbol.TERMINAL_LITERAL),
                            new Symbol("F", Symbol.NONTERMINAL) };
    Assert.assertFalse("first T", compareArray(f, expect));

    f = grammar.first(new Symbol("F", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("a", Symbol.TERMINAL_LITERAL),
                            new Symbol("b", Symbol.TERMINAL_LITERAL),
                            new Symbol("c", Symbol.TERMINAL_LITERAL),
                            new Symbol("(", Symbol.TERMINAL_LITERAL) };
    Assert.assertFalse("first F", compareArray(f, expect));

    f = grammar.first(new Symbol("A", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("+", Symbol.TERMINAL_LITERAL),
                            new Symbol("-", Symbol.TERMINAL_LITERAL) };
    Assert.assertFalse("first A", compareArray(f, expect));

    f = grammar.first(new Symbol("B", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("*", Symbol.TERMINAL_LITERAL),
                            new Symbol("/", Symbol.TERMINAL_LITERAL) };
    Assert.assertFalse("first B", compareArray(f, expect));
  }


  public void follow2() {
    Grammar grammar = generateGrammar2();
    Symbol[] f = grammar.follow(new Symbol("S", Symbol.NONTERMINAL));
    Symbol[] expect = new Symbol[] { null };
    Assert.assertFalse("follow S", compareArray(f, expect));

    f = grammar.follow(new Symbol("E", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol(")", Symbol.TERMINAL_LITERAL), null };
    Assert.assertFalse("follow E", compareArray(f, expect));

    f = grammar.follow(new Symbol("A", Symbol.NONTERMINAL));
    // A only ever ends an E alternative, so its FOLLOW set is expected to equal E's: ')' and end
    // of input.
    Assert.assertFalse("follow A", compareArray(f, expect));

    f = grammar.follow(new Symbol("T", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("+", Symbol.TERMINAL_LITERAL),
                            new Symbol("-", Symbol.TERMINAL_LITERAL),
                            new Symbol(")", Symbol.TERMINAL_LITERAL),
                            null };
    Assert.assertFalse("follow T", compareArray(f, expect));

    f = grammar.follow(new Symbol("B", Symbol.NONTERMINAL));
    // B plays the same role for T that A plays for E, so the same expected set is reused.
    Assert.assertFalse("follow B", compareArray(f, expect));

    f = grammar.follow(new Symbol("F", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("+", Symbol.TERMINAL_LITERAL),
                            new Symbol("-", Symbol.TERMINAL_LITERAL),
                            new Symbol(")", Symbol.TERMINAL_LITERAL),
                            new Symbol("*", Symbol.TERMINAL_LITERAL),
                            new Symbol("/", Symbol.TERMINAL_LITERAL),
                            null };
    Assert.assertFalse("follow F", compareArray(f, expect));
  }


  private static Grammar generateGrammar3() {
    // "id" is declared with %token, so it becomes a token class rather than a literal, which is
    // why the expected sets use TERMINAL_CLASS for it.
    return new Grammar("%token id\n"+
                       "%%\n"+
                       "S : E ;\n"+
                       "E : E '+' T | E '-' T | T ;\n"+
                       "T : T '*' F | T '/' F | F ;\n"+
                       "F : '(' E ')' | id ;");
  }


  public void readTest3() {
    Grammar grammar = generateGrammar3();
    int rcount = grammar.getReductionRuleCount();
    int ntcount = grammar.getNonterminalCount();
    // S 1, E 3, T 3 and F 2 give 9 rules over 4 nonterminals.
    Assert.assertTrue("rcount is " + rcount, rcount == 9);
    Assert.assertTrue("ntcount is " + ntcount, ntcount == 4);
  }


  public void first3() {
    Grammar grammar = generateGrammar3();
    Symbol[] f = grammar.first(new Symbol("S", Symbol.NONTERMINAL));
    // Left recursion (E : E '+' T) puts E into its own first() set, unlike the right-recursive
    // grammar above.
    Symbol[] expect = new Symbol[] { new Symbol("(", Symbol.TERMINAL_LITERAL),
                                     new Symbol("id", Symbol.TERMINAL_CLASS),
                                     new Symbol("T", Symbol.NONTERMINAL),
                                     new Symbol("F", Symbol.NONTERMINAL),
                                     new Symbol("E", Symbol.NONTERMINAL) };
    Assert.assertFalse("first S", compareArray(f, expect));

    f = grammar.first(new Symbol("E", Symbol.NONTERMINAL));
    // S : E is the only S rule and E is in its own set, so FIRST(S) and FIRST(E) come out
    // identical and the array is reused.
    Assert.assertFalse("first E", compareArray(f, expect));

    f = grammar.first(new Symbol("T", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("(", Symbol.TERMINAL_LITERAL),
                            new Symbol("id", Symbol.TERMINAL_CLASS),
                            new Symbol("T", Symbol.NONTERMINAL),
                            new Symbol("F", Symbol.NONTERMINAL) };
    Assert.assertFalse("first T", compareArray(f, expect));

    f = grammar.first(new Symbol("F", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("(", Symbol.TERMINAL_LITERAL),
                            new Symbol("id", Symbol.TERMINAL_CLASS) };
    Assert.assertFalse("first F", compareArray(f, expect));
  }


  public void follow3() {
    Grammar grammar = generateGrammar3();
    Symbol[] f = grammar.follow(new Symbol("E", Symbol.NONTERMINAL));
    Symbol[] expect = new Symbol[] { new Symbol("+", Symbol.TERMINAL_LITERAL),
                                     new Symbol("-", Symbol.TERMINAL_LITERAL),
                                     new Symbol(")", Symbol.TERMINAL_LITERAL),
                                     null };
    Assert.assertFalse("follow E", compareArray(f, expect));

    f = grammar.follow(new Symbol("T", Symbol.NONTERMINAL));
    expect = new Symbol[] { new Symbol("+", Symbol.TERMINAL_LITERAL),
                            new Symbol("-", Symbol.TERMINAL_LITERAL),
                            new Symbol("*", Symbol.TERMINAL_LITERAL),
                            new Symbol("/", Symbol.TERMINAL_LITERAL),
                            new Symbol(")", Symbol.TERMINAL_LITERAL),
                            null };
    Assert.assertFalse("follow T", compareArray(f, expect));

    f = grammar.follow(new Symbol("F", Symbol.NONTERMINAL));
    // F ends every T alternative, so FOLLOW(F) matches FOLLOW(T).
    Assert.assertFalse("follow F", compareArray(f, expect));

    // Building a parser for this grammar must not throw NotLALR1Error; an exception here fails
    // follow3.
    new LALR1Parser(generateGrammar5());
  }


  private static Grammar generateGrammar4() {
    return new Grammar("%token id\n"+
                       "%%\n"+
                       "E : E '+' T | T ;\n"+
                       "T : T '*' F | F ;\n"+
                       "F : '(' E ')' | id ;\n");
  }


  /**
   * Assignment grammar in which L and R share lookaheads, for checking that LALR(1) table
   * construction accepts it.
   */
  private static Grammar generateGrammar5() {
    return new Grammar("%token id\n"+
                       "%%\n"+
                       "S : L '=' R | R ;\n"+
                       "L : '*' R | id ;\n"+
                       "R : L ;\n");
  }


  public void badgrammar() {
    try {
      // Ble has no rule and is not a declared token, so the constructor must throw
      // NonexistentRuleError; reaching the next line fails the test.
      new Grammar("%%\n Bla : Ble Bla ;\n");
      Assert.assertTrue(false); // should not get here
    } catch (NonexistentRuleError e) {
      // good result
    }
  }


  // This grammar causes a reduce/reduce conflict, so it is not LALR(1)
  public void notlalr1grammar() {
    Grammar g = new Grammar("%%\n"+
                            "S : 'a' A 'd' | 'b' B 'd' | 'a' B 'e' | 'b' A 'e' ;\n"+
                            "A : 'c' ;\n"+
                            "B : 'c' ;\n");
    try {
      new LALR1Parser(g);
      Assert.assertTrue(false); // should not get here
    } catch (NotLALR1Error e) {
      // good result
    }
  }


//----------
  public static boolean compareArray(Object[] gotThis, Object[] shouldBe) {
    // Set comparison that ignores order and counts duplicates once; each mismatch is printed
    // before the result is returned.
    boolean differ = false;

    // Two null arrays count as a match; a null result alone is treated as an empty array, so every
    // expected element is reported missing.
    if (gotThis == null) {
      if (shouldBe == null) {
        return true;
      }
      gotThis = new Object[0];
    }

    // First pass: anything returned that was not expected.
    for (int i=gotThis.length-1; i>=0; i--) {
      if (!contains(shouldBe, gotThis[i])) {
        System.out.println("Unexpected element:" + gotThis[i]);
        differ = true;
      }
    }

    // Second pass: anything expected that was not returned. Both passes are needed because one-way
    // containment would miss extra or missing elements.
    for (int i=shouldBe.length-1; i>=0; i--) {
      if (!contains(gotThis, shouldBe[i])) {
        System.out.println("Not found expected element:" + shouldBe[i]);
        differ = true;
      }
    }

    // true means the arrays differ, which is why callers wrap it in assertFalse.
    return differ;
  }


  /**
   * Similar to {@link java.util.Vector#contains(Object) java.util.Vector.contains(Object)}
   * except it can deal with nulls.
   */
  public static boolean contains(Object[] array, Object o) {
    // A null array contains nothing, not even null.
    if (array == null) return false;

    for (int i=array.length-1; i>=0; i--) {
      // Null slots are matched by identity so equals() is never called on null.
      if (array[i] == null) {
        if (o == null) return true;
      }

      else {
        if (array[i].equals(o)) return true;
      }
    }

    return false;
  }


//----------
  public void versionedTree() {
    // tree is the root and node1 and node2 are subtrees swapped in at later versions.
    // setChild(version, child, index) records a child for one version, and later versions see it
    // until they replace it.
    VersionedNode tree = new VersionedNode();
    VersionedNode node1 = new VersionedNode();
    VersionedNode node2 = new VersionedNode();

    Token a = new Token("a");
    Token b = new Token("b");
    Token c = new Token("c");
    Token d = new Token("d");
    Token plus = new Token("+");
    Token star = new Token("*");
    Token pow = new Token("^");

    // v0
    tree.setChild(0, a, 0);
    tree.setChild(0, plus, 1);
    tree.setChild(0, node1, 2);
    // Version 0: the root holds a, +, node1, and node1 holds b, *, c, so the text is "a+b*c".
    node1.setChild(0, b, 0);
    node1.setChild(0, star, 1);
    node1.setChild(0, c, 2);

    // v1 to v3
    node1.setChild(1, node2, 0);
    // At version 1 node1's first child becomes node2 (b ^ d), giving "a+b^d*c"; the root is
    // unchanged until version 2.
    node2.setChild(1, b, 0);
    node2.setChild(1, pow, 1);
    node2.setChild(1, d, 2);
    // Version 2 puts node2 directly in the root's third slot, dropping node1 and its "*c":
    // "a+b^d".
    tree.setChild(2, node2, 2);
    // Version 3 only replaces node2's last child d with c, so the root still sees node2 and reads
    // "a+b^c".
    node2.setChild(3, c, 2);

    String result = treeToString(0, tree);
    // Each version is checked three ways: recursive descent, forward token walk and backward token
    // walk must all agree.
    Assert.assertEquals("version 0", "a+b*c", result);

    Assert.assertEquals("walk 0", treeWalk(0, tree), result);
    Assert.assertEquals("revwalk 0", reverseWalk(0, tree), result);

    result = treeToString(1, tree);
    Assert.assertEquals("version 1", "a+b^d*c", result);

    Assert.assertEquals("walk 1", treeWalk(1, tree), result);
    Assert.assertEquals("revwalk 1", reverseWalk(1, tree), result);

    // v2
    result = treeToString(2, tree);
    Assert.assertEquals("version 2", "a+b^d", result);

    Assert.assertEquals("walk 2", treeWalk(2, tree), result);
    Assert.assertEquals("revwalk 2", reverseWalk(2, tree), result);

    // v3
    result = treeToString(3, tree);
    Assert.assertEquals("version 3", "a+b^c", result);

    Assert.assertEquals("walk 3", treeWalk(3, tree), result);
    Assert.assertEquals("revwalk 3", reverseWalk(3, tree), result);
  }

  // The tests for treeWalk, reverseWalk, and treeToString aren't
  // meant to test anything explicitly they mostly test each other.
  private static String treeWalk(int version, VersionedNode tree)
  {
    // Concatenates lexemes by following the token chain of one version from its first token until
    // nextToken returns null.
    String result = "";
    for (Token tok = Token.firstToken(tree, version);
         tok != null;
         tok = tok.nextToken(version))
    {
      result += tok.getLexeme(version);
    }
    return result;
  }

  // reverse walk on a version to generate a string
  private static String reverseWalk(int version, VersionedNode tree)
  {
    String result = "";
    for (Token tok = Token.lastToken(tree, version);
         tok != null;
         tok = tok.previousToken(version)) {
      // Prepending while walking backwards from the last token rebuilds the text in reading order.
      result = tok.getLexeme(version) + result;
    }
    return result;
  }

  // generate a string from a version of the tree
  private static String treeToString(int version, VersionedNode tree)
  {
    String result = "";

    // Recursive in-order flattening of one version; unlike treeWalk, this does not depend on the
    // token links.
    for (int i = 0; i < tree.getChildCount(version); i++) {
      Object child = tree.getChild(version, i);
      if (child instanceof VersionedNode) {
        result += treeToString(version, (VersionedNode)child);
      } else if (child instanceof Token) {
        result += ((Token)child).getLexeme(version);
      } else {
        // Marks a child that is neither node nor token so the string comparison fails visibly.
        result += "[???]";
      }
    }

    return result;
  }


//----------
  public void holtest() {
    new Grammar("%token id\n"+
                "%%\n"+
                "Term0 : Term100 | \"lambda\" var '.' Term100  | \"epsilon\" var '.' Term100 ;\n"+
                "var : id | id ':' holtype ;\n"+
                "holtype : \"'\" id | \"bool\" | \"ind\" | holtype \"->\" holtype ;\n"+
                "Term100 : Term200 | Term200 '=' Term200 ;\n"+
                "Term200 : Term2000 | Term2000 \"=>\" Term200 ;\n"+
                "Term2000 : Term2500 | Term2500 Term2500 ;\n"+
                "Term2500 : id | '(' Term0 ')' ;\n"
                );
  }


  public void holLexer() throws IOException {
    // getTokens(0) returns exactly one token per call here and null at end of input.
    Lexer lex = new HolLexer();

    lex.setReader(new StringReader("HolBla123.4$fifi \n45.67.89bwar$k"));
    // The expected split shows the lexing rules: letters and digits run together into "HolBla123",
    // "$" starts a token, whitespace including the newline forms one token, and "45.67" keeps one
    // decimal point while the next "." stands alone.
    String[] expect = { "HolBla123",
                        ".",
                        "4",
                        "$fifi",
                        " \n",
                        "45.67",
                        ".",
                        "89",
                        "bwar",
                        "$k" };
    int count;
    Token tok[];
    // count indexes expect, so an extra token beyond the list raises
    // ArrayIndexOutOfBoundsException instead of an assertion failure.
    for (count=0; (tok=lex.getTokens(0)) != null; count++) {
      Assert.assertEquals("length is not 1 but " + tok.length, tok.length, 1);
      String lexeme = tok[0].getLexeme(0);
      Assert.assertEquals("expected " + expect[count] + " but got '" + lexeme + "'",
                          expect[count], lexeme);
    }

    Assert.assertEquals("expected " + expect.length + " tokens but got " + count,
                        count, expect.length);
  }


  public void incrementalLexer() throws IOException {
    String random = "";
    for (int i=0; i<10; i++) {
      random += (char)(' ' + 95 * Math.random());
    }

    random = "aaa+bbb--ccc***ddd////eee#####fff";

    HolLexer lexer = new HolLexer();
    // lexer is reused both by the incremental relex and as a fresh reference lexer over the whole
    // string, so its reader is reset before each comparison.
    IncrementalLexer inclexer = new IncrementalLexer();

    int reference = 0;

    VersionedNode tree = new VersionedNode();

    // lex empty tree
    tree.setChild(reference, new Token(""), 0);
    // Two empty tokens at version 0; the leading one at index 0 stays empty, which is why scans
    // below start at the second token.
    tree.setChild(reference, new Token(""), 1);

    // change empty string to random string
    tree.setChild(reference+1, new Token(random), 1);

    // Version 1 differs from version 0 in one of the root's own children, so changes show both
    // nested and local.
    Assert.assertTrue(tree.hasChanges(reference, 2, VersionedNode.NESTED));
    Assert.assertTrue(tree.hasChanges(reference, 2, VersionedNode.LOCAL));

    // Each pass relexes, checks the result against a from-scratch lex, then applies one random
    // edit as the next version.
    for (int pass=0; pass < 500; pass++) {
      // re-lex the tree, making three versions: reference, previous,
      // and current
      int previous = reference+1;
      // previous is the edited version from the last pass, or version 1 on the first pass.
      int current = reference+2;
      inclexer.lex(tree, reference, previous, current, lexer);

      // compare to standard mechanism
      lexer.setReader(new StringReader(random));

      // firstToken then one nextToken skips the empty leading token at index 0.
      Token scan = Token.firstToken(tree, current);
      scan = scan.nextToken(current);
      for (;;) {
        // skip zero-length things
        if (scan != null && scan.getLexeme(current).length() <= 0) {
          scan = scan.nextToken(current);
          continue;
        }

        // Incremental lexing may leave zero-length tokens in the tree, which are skipped; the
        // reference lexer produces none.
        Token[] tok = lexer.getTokens(0);

        // no more tokens from normal mechanism
        if (tok == null) {
          // Both sources must run out together; either one ending first fails the pass.
          if (scan == null) { // good
            break;
          } else {
            Assert.fail("incremental tokenizer generated extra token "+
                        scan.getLexeme(current)+"while tokenizing "+random);
          }
        }

        String lexeme = tok[0].getLexeme(0);

        if (scan == null) {
            Assert.fail("incremental tokenizer stopped and did not generate token "+
                        lexeme);
        }

        // The random string is the assertion message so a failing input can be reproduced.
        Assert.assertEquals(random, lexeme, scan.getLexeme(current));

        scan = scan.nextToken(current);
      }

      // Besides token-by-token agreement, the whole current version must read back as exactly the
      // edited string in both directions.
      Assert.assertEquals("walk", treeWalk(current, tree), random);
      Assert.assertEquals("revwalk", reverseWalk(current, tree), random);

      // make a change
      final int delete = 0;
      final int insert = 1;
      // goalpos lies in [0, length), so an insert never lands after the last character; with an
      // empty string it is 0.
      int goalpos = (int)(Math.random() * random.length());
      // 0 or 1, matching the delete and insert constants.
      int action = (int)(Math.random() * 2);

      // on some passes try to thin the string out, and on others
      // try to build it up, so the string also becomes empty
      if (pass >= 300 && pass < 400) {
        // Passes 300 to 399 delete until the string is empty, so lexing of an empty text is also
        // tested.
        if (random.length() > 0) {
          action = delete;
        } else {
          action = insert;
          // Once empty, jump straight past the deleting phase; the loop increment then continues
          // from 401.
          pass = 400;
        }
      }

      // if we're deleting and there's nothing to delete ...
      if (random.length() == 0 && action == delete) {
        // A delete on an empty string has nothing to remove, so it becomes an insert.
        action = insert;
      }

      // apply the change as version current+1
      switch (action) {
        case delete:
          // on current+1, remove a char
          deleteCharAt(tree, goalpos, current, current+1);
          // The expected string is edited in step with the tree so the next pass's comparison has
          // the right text.
          random = random.substring(0,goalpos)+random.substring(goalpos+1);
          break;

        case insert:
          // on current+1, insert a random char
          char rndchar = (char)(' ' + 95 * Math.random());
          insertCharAt(tree, goalpos, rndchar, current, current+1);
          // The character is printable ASCII, from space up to but not including ' ' + 95.
          random = random.substring(0, goalpos) + rndchar + random.substring(goalpos);
          break;
      }

      // The just-lexed version becomes the next reference, and the edit written at current+1
      // becomes the next previous.
      reference = current;
    }
  }


  private static void deleteCharAt(VersionedNode tree, int pos, int oldVersion, int newVersion)
  {
    // Starting after the empty leading token, tokens whose whole lexeme lies before pos are
    // skipped, reducing pos by their length. The character at the remaining offset is removed
    // under newVersion.
    Token scan = Token.firstToken(tree, oldVersion);

    // advance to whatever token straddles the crossing point
    scan = scan.nextToken(oldVersion);
    String lexeme;
    for (;;) {
      lexeme = scan.getLexeme(oldVersion);
      int len = lexeme.length();
      // Using <= means pos equal to a token's length moves on: with tokens "aaa","+" and pos 3,
      // pos becomes 0 in "+" and the '+' is deleted.
      if (len <= pos) {
        pos -= len;
        scan = scan.nextToken(oldVersion);
      } else {
        break;
      }
    }

    // remove the char
    scan.setLexeme(newVersion, lexeme.substring(0, pos) + lexeme.substring(pos+1));
  }


  private static void insertCharAt(VersionedNode tree, int pos, char c, int oldVersion, int newVersion)
  {
    // Same walk as deleteCharAt, but the character is inserted before the remaining offset in the
    // token it lands in.
    Token scan = Token.firstToken(tree, oldVersion);

    // advance to whatever token straddles the crossing point
    scan = scan.nextToken(oldVersion);
    String lexeme;
    for (;;) {
      lexeme = scan.getLexeme(oldVersion);
      int len = lexeme.length();
      // Strict < keeps a position at a token's end inside that token: with "aaa" and pos 3, the
      // character is appended to "aaa" rather than prepended to the next token; the incremental
      // lexer is left to split them.
      if (len < pos) {
        pos -= len;
        scan = scan.nextToken(oldVersion);
      } else {
        break;
      }
    }

    // insert the char
    scan.setLexeme(newVersion, lexeme.substring(0, pos) + c + lexeme.substring(pos));
  }


//----------
  private static Grammar generateGrammar3b() {
    // IDENTIFIER and NUMBER are token classes, so this grammar parses what HolLexer produces from
    // digits and names.
    return new Grammar("%token IDENTIFIER\n"+
                       "%token NUMBER\n"+
                       "%%\n"+
                       "S : E ;\n"+
                       "E : E '+' T | E '-' T | T ;\n"+
                       "T : T '*' F | T '/' F | F ;\n"+
                       "F : '(' E ')' | IDENTIFIER | NUMBER ;");
  }


  /**
   * Lexes "1+2*3+4", parses it, edits the second '+' into '*', then relexes and reparses
   * incrementally; the dumps print each tree state.
   */
  public void parser() {
    HolLexer lexer = new HolLexer();
    IncrementalLexer inclexer = new IncrementalLexer();

    int reference = 0;
    int previous = reference + 1;
    int current = reference + 2;

    VersionedNode tree = new VersionedNode();

    // lex empty tree
    tree.setChild(reference, new Token(""), 0);
    // Same start as incrementalLexer: an empty leading token, and a second empty token that
    // version 1 replaces with the text.
    tree.setChild(reference, new Token(""), 1);

    tree.setChild(previous, new Token("1+2*3+4"), 1);
    inclexer.lex(tree, reference, previous, current, lexer);

    tree.dumpAll();

    Grammar grammar = generateGrammar3b();
    // Building the table must succeed; dumpTable only prints it.
    LALR1Parser parser = new LALR1Parser(grammar);
    System.out.println(parser.dumpTable());
    previous = current;
    current++;
    // Parses from reference 0 against the lexed version 2 into version 3.
    parser.parse(tree, lexer, reference, previous, current);

System.out.println("*** Result of parse() ***");
tree.dumpAll();
    // Parsing restructures the tree but must leave the token text unchanged.
    Assert.assertEquals("1+2*3+4", treeToString(current, tree));

    // change the second '+' to a '*'
    reference = current;
    previous = current+1;
    // In "1+2*3+4" index 5 is the second '+'; it is deleted in version 4 and '*' is inserted at
    // the same index in version 5.
    deleteCharAt(tree, 5, reference, reference+1);
    previous = reference + 2;
    insertCharAt(tree, 5, '*', reference+1, previous);
    // The relex writes version 6, one past the edited version.
    current = previous+1;

tree.dumpAll();
    Assert.assertEquals("1+2*3*4", treeToString(previous, tree));

System.out.println("relexing v"+reference+" v"+previous+" to v"+current);
    // Relexes against reference 3, the last parsed version, so only the edited region needs new
    // tokens.
    inclexer.lex(tree, reference, previous, current, lexer);
tree.dumpAll();
    previous = current;
    current++;
    // The reparse reads the relexed version 6 and writes version 7 under the same grammar and
    // parser.
    parser.parse(tree, lexer, reference, previous, current);
System.out.println("*** Result of parse() ***");
tree.dumpAll();
    // The text after reparsing must be the edited expression.
    Assert.assertEquals("1+2*3*4", treeToString(current, tree));
  }


//----------
  /** Lexes the text into version 2 of a tree whose version 0 holds the
      given children and version 1 the text in place of the last one.
  */
  private static VersionedNode lexed(Lexer lexer, Object[] children, String text) {
    // Every child is set at version 0; the last child is the one replaced with the text at version
    // 1.
    VersionedNode tree = new VersionedNode();
    for (int i = 0; i < children.length; i++) {
      tree.setChild(0, children[i], i);
    }
    // children.length-1 targets the last child, so callers pass a leading empty token when they
    // want one before the edited one.
    tree.setChild(1, new Token(text), children.length-1);
    // Always relexes from version 0 through edited version 1 into version 2, which the callers
    // then read.
    new IncrementalLexer().lex(tree, 0, 1, 2, lexer);
    return tree;
  }


  public void relexTheFirstToken() {
    // no token before the edited one
    VersionedNode tree = lexed(new HolLexer(), new Object[] { new Token("") }, "a+b");
    // Here the edited token is the only child, so relexing cannot start from an earlier token.
    Assert.assertEquals("a+b", treeWalk(2, tree));
  }


  /** One character a token, read after looking two characters ahead.
  */
  private static class LookaheadLexer extends Lexer {
    /**
     * The state is constant, so restarting from any token gives the same results.
     */
    public int getState() { return 0; }
    public void setState(int state) { }
    public Token[] getTokens(int version) throws IOException {
      // The token is the single character read first.
      int c = reader.read();
      if (c < 0) return null;
      // mark with a limit of 2 lets the two extra reads be undone by reset; end of input during
      // the look-ahead just returns -1.
      reader.mark(2);
      reader.read();
      reader.read();
      // After reset the next getTokens call starts at the character after c, so the look-ahead
      // consumes nothing. The test checks that the incremental lexer, which reads past the current
      // token, still feeds every character back.
      reader.reset();
      Token t = new Token(0);
      t.setLexeme(version, "" + (char) c);
      return new Token[] { t };
    }
  }


  public void lexerLookingAheadLosesNoInput() {
    // Four one-character tokens are expected; any character dropped by the look-ahead would
    // shorten the walked text.
    VersionedNode tree = lexed(new LookaheadLexer(), new Object[] { new Token(""), new Token("") }, "abcd");
    Assert.assertEquals("abcd", treeWalk(2, tree));
  }


  public void reductionOnATokenType() {
    HolLexer lexer = new HolLexer();
    // Lexes "(x" into version 2, after one leading empty token.
    VersionedNode tree = lexed(lexer, new Object[] { new Token(""), new Token("") }, "(x");
    // after '(' comes an IDENTIFIER, which only its type matches
    LALR1Parser parser = new LALR1Parser(new Grammar("%token IDENTIFIER\n%%\nS : A IDENTIFIER ;\nA : '(' ;"));
    // Parses from reference 0 against version 2 into version 3; "x" is accepted only by matching
    // the IDENTIFIER class, not a literal lexeme.
    parser.parse(tree, lexer, 0, 2, 3);
    Assert.assertEquals("(x", treeToString(3, tree));
  }


  public void equalRulesHashAlike() {
    // Two separately built grammars give distinct rule objects; the set lookup succeeds only if
    // equals and hashCode agree for equal rules.
    java.util.HashSet rules = new java.util.HashSet();
    rules.add(generateGrammar().getRule(0));
    // Rule 0 is S : B A in both grammars.
    Assert.assertTrue(rules.contains(generateGrammar().getRule(0)));
  }


  public void nodeOfAnEmptyRuleGetsChildrenLater() {
    // A : ; reduces to a node without children
    ReductionRule empty = generateGrammar().getRule(3);
    // Rules are numbered in the order written, so index 3 is A's empty alternative, which has no
    // right-hand symbols.
    Assert.assertEquals(0, empty.getRhsCount());
    VersionedNode node = new VersionedNode();
    // The rule is set only at version 0; the child added at version 1 must not appear in version
    // 0.
    node.setRule(0, empty);
    node.setChild(1, new Token("a"), 0);
    // A node built for an empty rule starts with no children, yet a later version can still give
    // it one.
    Assert.assertEquals(0, node.getChildCount(0));
    Assert.assertEquals(1, node.getChildCount(1));
  }
}
