/*
 * Parses text in a small formula language into OpenMath objects and prints OpenMath objects back
 * as such text. Input is placed in a VersionedNode, lexed, and parsed with an LALR(1) parser built
 * from one of two grammars that the static initializer creates. The parse tree is then walked by
 * treetoOpenMath, which picks a case by the reduction rule, the child count and the token lexemes.
 * toString goes the other way: it maps known CD names back to infix operators and adds
 * parentheses, so the text can be parsed again.
 */
package privania;

import java.util.Vector;

import privania.parser.Grammar;
import privania.parser.IncrementalLexer;
import privania.parser.LALR1Parser;
import privania.parser.ParseError;
import privania.parser.ReductionRule;
import privania.parser.Token;
import privania.parser.VersionedNode;

/**
 * A class with some parser-related static utility functions.
 */
public class ParserSupport {

    /**
     * Header placed before both grammar texts; it declares the ident token.
     */
    private static String preamble;
    private static String grammarString;
    /**
     * Built from grammarString alone, so a parse yields one sequent or term; sequentsGrammar adds
     * a ';'-separated list on top of the same rules.
     */
    private static Grammar grammar;
    private static Grammar sequentsGrammar;

    /**
     * Convert a string to an OpenMath object.
     */
    public static OpenMath toOpenMath(String s) {
        // Versions 0 and 1 both start with an empty token, and only version 1 holds the input, as
        // child 1. The version numbers passed to lex (0, 1, 2) and parse (0, 2, 3) must stay in
        // step with the version 3 that the tree is read at.
        Lexer lexer = new Lexer();
        IncrementalLexer ilexer = new IncrementalLexer();
        VersionedNode n = new VersionedNode();
        n.setChild(0, new Token(""), 0);
        n.setChild(0, new Token(""), 1);
        n.setChild(1, new Token(s), 1);
        ilexer.lex(n, 0, 1, 2, lexer);
        LALR1Parser p = new LALR1Parser(grammar);
        System.out.println(p.dumpTable());
        p.parse(n, lexer, 0, 2, 3);
        return treetoOpenMath(3, n);
    }

    /**
     * Convert a string containing one or more OpenMath objects.
     */
    public static OpenMath[] toOpenMathArray(String s) {
        Lexer lexer = new Lexer();
        IncrementalLexer ilexer = new IncrementalLexer();
        VersionedNode n = new VersionedNode();
        n.setChild(0, new Token(""), 0);
        n.setChild(0, new Token(""), 1);
        n.setChild(1, new Token(s), 1);
        ilexer.lex(n, 0, 1, 2, lexer);
        LALR1Parser p = new LALR1Parser(sequentsGrammar);
        p.parse(n, lexer, 0, 2, 3);
        Vector v = new Vector();
        for (;;) {
            // Walks the right-recursive sequentsOrTerms chain. For "a |- b; c": the root has no
            // rule, so the walk moves to child 1. The 3-symbol rule converts the sequent and moves
            // to child 2. The 1-symbol rule converts c and returns both objects in input order.
            ReductionRule r = n.getRule(3);
            if (r == null) {
                n = (VersionedNode)n.getChild(3, 1);
            } else {
                if (r.getLhs().getName().equals("sequentsOrTerms")) {
                    v.addElement(treetoOpenMath(3, (VersionedNode)n.getChild(3, 0)));
                    if (r.getRhsCount() == 1) {
                        OpenMath[] a = new OpenMath[v.size()];
                        v.copyInto(a);
                        return a;
                    } else if (r.getRhsCount() == 3) {
                        n = (VersionedNode)n.getChild(3, 2);
                    } else {
                        throw new Error("this cannot happen");
                    }
                } else {
                    throw new Error("this cannot happen");
                }
            }
        }
    }

    /**
     * Shape tests run in order and the first match wins. The order matters because several shapes
     * share a child count, for example '(' term0 ')' and ident '(' ')'.
     */
    private static OpenMath treetoOpenMath(int version, VersionedNode n) {
        ReductionRule r = n.getRule(version);
        if (r == null) {
            // A node without a rule is the wrapper node built by the callers, whose parsed content
            // sits at child 1.
            return treetoOpenMath(version, (VersionedNode)n.getChild(version, 1));
        }
        // Chain rules such as term100 : term150 add no structure, so conversion passes straight to
        // the single child.
        if (r != null && r.getRhsCount() == 1 && r.getRhsSymbol(0).isNonterminal()) {
            return treetoOpenMath(version, (VersionedNode)n.getChild(version, 0));
        }
        int chc = n.getChildCount(version);
        // A lone token is an identifier. "x" becomes OMVar x. "a.b.c" is split at the last dot
        // into OMApply with CD "a.b" and name "c", with no arguments.
        if (chc == 1 && n.getChild(version, 0) instanceof Token) {
            String s = ((Token)n.getChild(version, 0)).getLexeme(version);
            int i = s.lastIndexOf('.');
            if (i >= 0) {
                return new OMApply(s.substring(0, i), s.substring(i + 1));
            }
            return new OMVar(s);
        }
        if (chc == 3
                && isToken(n.getChild(version, 0), version, "(")
                && isToken(n.getChild(version, 2), version, ")")) {
            return treetoOpenMath(version, (VersionedNode)n.getChild(version, 1));
        }
        // Quantifier shape "forall x : p". The keyword lexeme itself becomes the name of the
        // quant1 binder symbol, giving OMBind(quant1.forall, x, p).
        if (chc == 4 && isToken(n.getChild(version, 2), version, ":")) {
            String var = ((Token)n.getChild(version, 1)).getLexeme(version);
            if (var.indexOf('.') >= 0) {
                throw new ParseError("variable " + var + " may not contain a dot",
                        version,
                        n,
                        (Token)n.getChild(version, 1));
            }
            OpenMath bound = treetoOpenMath(version, (VersionedNode)n.getChild(version, 3));
            String qu = ((Token)n.getChild(version, 0)).getLexeme(version);
            OMSymbol binder = new OMSymbol("quant1", qu);
            return new OMBind(binder, new OMVar(var), bound);
        }
        // "cd.f()" gives the same argument-free OMApply as the bare identifier "cd.f". An operator
        // name without a dot is a ParseError.
        if (chc == 3
                && isToken(n.getChild(version, 1), version, "(")
                && isToken(n.getChild(version, 2), version, ")")) {
            String s = ((Token)n.getChild(version, 0)).getLexeme(version);
            int i = s.lastIndexOf('.');
            if (i >= 0) {
                String cd = s.substring(0, i);
                String name = s.substring(i + 1);
                return new OMApply(cd, name);
            } else {
                throw new ParseError("Operator name " + s + " contains no dot",
                        version,
                        n,
                        (Token)n.getChild(version, 0));
            }
        }
        // The maybeterms child has one child when args are present and none for its empty
        // alternative. A single antecedent stays bare. Zero or several are wrapped in list1.list,
        // so "|- p" gives sequent(list(), p) and "a, b |- p" gives sequent(list(a, b), p).
        if (r.getLhs().getName().equals("sequent")) {
            OpenMath rc = treetoOpenMath(version, (VersionedNode)n.getChild(version, 2));
            VersionedNode nlhs = (VersionedNode)n.getChild(version, 0);
            Vector lc;
            if (nlhs.getChildCount(version) == 1) {
                lc = parseArgs(version, (VersionedNode)nlhs.getChild(version, 0));
            } else {
                lc = new Vector();
            }
            if (lc.size() == 1) {
                return new OMApply("privania", "sequent", (OpenMath)lc.elementAt(0), rc);
            } else {
                return new OMApply(
                        "privania",
                        "sequent",
                        new OMApply("list1", "list", lc),
                        rc);
            }
        }
        if (chc == 4
                && isToken(n.getChild(version, 1), version, "(")
                && isToken(n.getChild(version, 3), version, ")")) {
            String s = ((Token)n.getChild(version, 0)).getLexeme(version);
            int i = s.lastIndexOf('.');
            if (i >= 0) {
                String cd = s.substring(0, i);
                String name = s.substring(i + 1);
                Vector args = parseArgs(version, (VersionedNode)n.getChild(version, 2));
                return new OMApply(cd, name, args);
            } else {
                throw new ParseError("Operator name " + s + " contains no dot",
                        version,
                        n,
                        (Token)n.getChild(version, 0));
            }
        }
        // The remaining shapes are operator rules. Child nodes become operands. Blank tokens,
        // parentheses and commas are skipped, and the one remaining token is the operator. A
        // second operator token sets nd to null.
        String op = null;
        VersionedNode[] nd = new VersionedNode[chc];
        int ndc = 0;
        for (int i = 0; i < chc; i++) {
            Object o = n.getChild(version, i);
            if (o instanceof VersionedNode) {
                nd[ndc++] = (VersionedNode)o;
            } else if (o instanceof Token) {
                String lx = ((Token)o).getLexeme(version);
                if (!lx.trim().equals("")) {
                    if (lx.equals("(") || lx.equals(")") || lx.equals(",")) {
                        continue;
                    }
                    if (op == null) {
                        op = lx;
                    } else {
                        nd = null;
                        break;
                    }
                }
            }
        }
        if (op == null) {
            n.dumpAll();
        }
        if (nd == null) {
            throw new Error("Couldn't determine operator name");
        }
        // Maps operator symbols to CD names. "set1.in" already has a dot and passes unchanged. For
        // example, "p & q" gives "logic1.and" and OMApply(logic1, and, [p, q]), and "not p" gives
        // logic1.not with one argument.
        if (op.equals("=")) {
            op = "relation1.eq";
        } else if (op.equals("=>")) {
            op = "logic1.implies";
        } else if (op.equals("<=>")) {
            op = "logic1.equivalent";
        } else if (op.equals("&")) {
            op = "logic1.and";
        } else if (op.equals("not")) {
            op = "logic1.not";
        } else if (op.equals("or")) {
            op = "logic1.or";
        }
        int i = op.lastIndexOf('.');
        if (i >= 0) {
            String cd = op.substring(0, i);
            String name = op.substring(i + 1);
            Vector args = new Vector();
            for (i = 0; i < ndc; i++) {
                args.addElement(treetoOpenMath(version, nd[i]));
            }
            return new OMApply(cd, name, args);
        } else {
            throw new Error("Operator name " + op + " contains no dot");
        }
    }

    /**
     * Follows args : term0 | term0 ',' args with a loop. Child 0 is the term and child 2 is the
     * rest of the list, so "a, b, c" yields three elements in order.
     */
    private static Vector parseArgs(int version, VersionedNode n) {
        Vector v = new Vector();
        for (;;) {
            v.addElement(treetoOpenMath(version, (VersionedNode)n.getChild(version, 0)));
            if (n.getChildCount(version) == 1) {
                return v;
            }
            n = (VersionedNode)n.getChild(version, 2);
        }
    }

    /**
     * Returns false for nodes, so the shape tests can probe any child before casting it.
     */
    public static boolean isToken(Object o, int version, String s) {
        if (o instanceof Token) {
            return ((Token)o).getLexeme(version).equals(s);
        } else {
            return false;
        }
    }

    /**
     * The inverse of toOpenMath; the printed forms are chosen to match shapes the grammar accepts.
     */
    public static String toString(OpenMath m) {
        if (m instanceof OMApply) {
            OMApply apply = (OMApply)m;
            String name = apply.getCD() + "." + apply.getName();
            // A bare "cd.name" reads back through the single-token case as an argument-free
            // application.
            if (apply.getArgCount() == 0) {
                return name;
            } else if (apply.getArgCount() == 1) {
                if (name.equals("logic1.not")) {
                    return "not("
                            + toString(apply.getArg(0))
                            + ")";
                } else {
                    return toString(name, apply);
                }
            } else if (apply.getArgCount() == 2) {
                if (name.equals("privania.sequent")) {
                    name = "|-";
                }
                // A list1.list antecedent is joined with commas. An empty list prints as "|-p",
                // which parses through the empty maybeterms alternative. Any other antecedent is
                // printed directly before "|-".
                if (name.equals("|-")) {
                    OpenMath arg0 = apply.getArg(0);
                    OpenMath arg1 = apply.getArg(1);
                    if (arg0 instanceof OMApply) {
                        OMApply a0a = (OMApply)arg0;
                        if (a0a.getCD().equals("list1")
                                && a0a.getName().equals("list")) {
                            String s = "";
                            for (int i = 0; i < a0a.getArgCount(); i++) {
                                s += toString(a0a.getArg(i));
                                if (i + 1 < a0a.getArgCount()) {
                                    s += ",";
                                }
                            }
                            return s + "|-" + toString(arg1);
                        }
                    }
                    return (toString(apply.getArg(0))
                            + name
                            + toString(apply.getArg(1)));
                } else if (name.equals("relation1.eq")) {
                    name = "=";
                } else if (name.equals("logic1.implies")) {
                    name = "=>";
                } else if (name.equals("logic1.equivalent")) {
                    name = "<=>";
                } else if (name.equals("logic1.and")) {
                    name = "&";
                } else if (name.equals("logic1.or")) {
                    name = "or";
                } else {
                    return toString(name, apply);
                }
                // Parentheses are needed because each binary rule takes operands from the next
                // level down, so "a & b & c" is not derivable. For example, and(p, and(q, r))
                // prints as "(p & (q & r))".
                return ("("
                        + toString(apply.getArg(0))
                        + " "
                        + name
                        + " "
                        + toString(apply.getArg(1))
                        + ")");
            } else {
                return toString(name, apply);
            }
        } else if (m instanceof OMVar) {
            return ((OMVar)m).getName();
        } else if (m instanceof OMBind) {
            OMBind b = (OMBind)m;
            // The binder's CD is dropped; parsing rebuilds it as quant1. The output looks like
            // "(forall x:p)".
            String qu = ((OMSymbol)b.getBinder()).getName();
            return ("("
                    + qu
                    + " "
                    + b.getVar().getName()
                    + ":"
                    + toString(b.getBound())
                    + ")");
        } else {
            // Objects of any other type are marked with their own string form.
            return "?[" + m + "]";
        }
    }

    /**
     * Generic prefix form, for example "cd.f(a,b)".
     */
    private static String toString(String name, OMApply apply) {
        String s = name + "(";
        for (int i = 0; i < apply.getArgCount(); i++) {
            s += toString(apply.getArg(i));
            if (i + 1 < apply.getArgCount()) {
                s += ",";
            }
        }
        return s + ")";
    }

    static {
        preamble = "%token ident\n%%\n";
        // Precedence runs from term0, the loosest level with quantifiers, to term600, the
        // tightest, with identifiers, applications and parentheses. A quantifier body is term100,
        // so a nested quantifier needs parentheses.
        grammarString
                = "sequentOrTerm : sequent | term0 ;\n"
                + "sequent : maybeterms \"|-\" term0 ;\n"
                + "maybeterms : | args ;\n"
                + "term0 : \"forall\" ident ':' term100 | \"exists\" ident ':' term100 | term100 ;\n"
                + "term100 : term150 '=' term150 | term150 ;\n"
                + "term150 : term200 \"<=>\" term200 | term200 ;\n"
                + "term200 : term300 \"=>\" term300 | term300 ;\n"
                + "term300 : term400 '&' term400 | term400 \"or\" term400 | term400 ;\n"
                + "term400 : \"not\" term500 | term500 ;\n"
                + "term500 : term600 \"set1.in\" term600 | term600 ;\n"
                + "term600 : ident | ident '(' args ')' | ident '(' ')' | '(' term0 ')' ;\n"
                + "args : term0 | term0 ',' args ;\n";
        grammar = new Grammar(preamble + grammarString);
        // The same rules, with the ';'-separated sequentsOrTerms list rule placed ahead of them.
        sequentsGrammar
                = new Grammar(preamble
                + "sequentsOrTerms : sequentOrTerm | sequentOrTerm ';' sequentsOrTerms ;\n"
                + grammarString);
    }
}
