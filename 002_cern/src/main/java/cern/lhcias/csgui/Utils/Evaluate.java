package cern.lhcias.csgui.Utils;

/** Some tools for evaluating strings as numerics or boolean
 */
public class Evaluate {

    public final static char open_parentheses  = '(';
    public final static char close_parentheses = ')';

    public final static char[] operator ={ '+','-','/','*','%' };
    public final static int nb_operator = 5;

    public final static String[] boolean_op = {"||","&&","==","!=","<",">",">=","<="};
    public final static int nb_boolean_op = 8;

    public final static String symboles                  = "0123456789.";
    public final static String accepted_characters       = "0123456789.()+-/*%|&=!<>";
    public final static String statement_characters      = "0123456789.()+-/*%";
    public final static int nb_symboles = 11;

    /** Try to evaluate a string as a double if it only contains numbers or '+-/*%' operators
      * Expressions that can't be evaluated are left untouched
      * @param exp is the expression which must be evaluated
      * @exception is throwed when an expression without parentheses contains unaccepted characters
      * @return the result of the evaluation
      */
    public static String evaluateAsPossible(String exp) throws IllegalArgumentException {

        double val = 0.;
        String vv,v1,v2 = "";
        int iloop_depth = 0;
        String result = exp;
        boolean okOnly = true;
	
        // Outer parentheses are dropped first, so "(1+2)" is evaluated as "1+2" and can be reduced
        // straight to a number.
        vv = Evaluate.trim_parentheses(exp);
        try {
            // This only succeeds for plain digits and dots; "-1" or "1e3" fail here and go through
            // the operator path below.
            val = doubleValueOf(vv);
		result = String.valueOf(val);
        } catch ( NumberFormatException ee ) {
            
            // Without parentheses, any character outside digits, dot and the five arithmetic
            // operators rejects the whole expression. With parentheses, the parts are checked in
            // the recursive calls instead.
            if (vv.indexOf( Evaluate.open_parentheses ) < 0) {
                for (int ichar=0;ichar<vv.length();ichar++)
                    if (Evaluate.statement_characters.indexOf(vv.charAt(ichar)) < 0) throw new IllegalArgumentException();
            }

            // Operators are tried in array order, '+' and '-' before '/', '*' and '%', and the split
            // is made at the last operator of the same level outside parentheses, so equal levels
            // group from the left. For example, "2*3+4" splits at '+' into "2*3" and "4", giving
            // 10, and "10-2-3" at the second '-', giving 5.
            for (int ops=0; ops<Evaluate.nb_operator; ops++) {
                if (vv.indexOf(Evaluate.operator[ops])>-1) {
                    for (int ici=vv.length()-1; ici>=0; ici--) {
                        if (vv.charAt(ici) == Evaluate.close_parentheses ) iloop_depth++;
                        if (vv.charAt(ici) == Evaluate.open_parentheses )  iloop_depth--;
                        // Only an operator at depth 0 splits the expression, so "(1+2)*3" splits
                        // at '*' and not at '+'.
                        if (iloop_depth==0 && (ops<2 ? "+-" : "/*%").indexOf(vv.charAt(ici))>-1) {
                            okOnly = true;
                            try {
                                // Each side is reduced as far as it can be. A failure, or a result
                                // holding other characters, marks the whole expression as not
                                // fully numeric.
                                v1 = Evaluate.evaluateAsPossible( vv.substring(0,ici) );
                                boolean partOk = true;
                                for(int k=0; k<v1.length(); k++)
                                    if (Evaluate.statement_characters.indexOf( v1.charAt(k) ) < 0) partOk = false;
                                // A side that stays symbolic is wrapped in parentheses, so that
                                // its grouping is kept when it is joined again with the operator.
                                if (!partOk) { v1 = new StringBuffer("(").append(v1).append(")").toString(); okOnly = false; }
                            } catch ( Exception ee2 ) { v1 = vv.substring(0,ici); okOnly = false;}

                            try {
                                v2 = Evaluate.evaluateAsPossible( vv.substring(ici+1) );
                                boolean partOk = true;
                                for(int k=0; k<v2.length(); k++)
                                    if (Evaluate.statement_characters.indexOf( v2.charAt(k) ) < 0) partOk = false;
                                if (!partOk) { v2 = new StringBuffer("(").append(v2).append(")").toString(); okOnly = false; }
                            } catch ( Exception ee2 ) { v2 = vv.substring(ici+1); okOnly = false;}
                            // If either side could not be reduced, the partly reduced text is
                            // returned, for example "(a+1)*6" as "(a+1)*6" with its numeric parts
                            // computed.
                            if (!okOnly) return new StringBuffer(v1).append(vv.charAt(ici)).append(v2).toString();

                            double v1d = Evaluate.DoubleEvaluate( v1 );
                            double v2d = Evaluate.DoubleEvaluate( v2 );

                            switch (new String(Evaluate.operator).indexOf(vv.charAt(ici))) {
                            case 0:
                                result = String.valueOf( v1d+v2d );
                                break;
                            case 1:
                                result = String.valueOf( v1d-v2d );
                                break;
                            case 2:
                                result = String.valueOf( v1d/v2d );
                                break;
                            case 3:
                                result = String.valueOf( v1d*v2d );
                                break;
                            case 4:
                                // Modulo works on truncated ints: 7.9%3 becomes 7-3*(7/3) = 1.
                                result = String.valueOf( (int)v1d-(int)v2d*((int)v1d/(int)v2d) );
                                break;
                            }
                            return result;
                        }
                    }
                }
            }
        }
        // Reached when the expression contains no operator outside parentheses. The result is then
        // the original string, unchanged.
        return result;
    }


    /** Takes an expression string and try to evaluate result to compare with reference
      * @param result_str result of an expression to be compared with limit
      * @param limit_str range formated as
      *     x,y,z 
      *     or
      *     x<>y
      */

    public static boolean isInsideLimits(String result_str,
                                         String limit_str) {

        double v1,v2;

        double result=0.;
        boolean res;

        // An absent or empty limit accepts any value.
        if (limit_str==null) return true;
        if (limit_str.length()<1) return true;

        boolean numeric=true;
        try  {
            // A result that does not parse as a double is compared as text in the list form.
            result = Double.valueOf( result_str ).doubleValue();
        } catch (Exception e) { numeric=false; }

        // The form "x<>y" is an inclusive range, used only when x is not empty and the result is
        // numeric. For example, 5 is inside "1<>5".
        int pos = limit_str.indexOf("<>");
        if (pos > 0 && numeric) {
            String limit1 = limit_str.substring(0,pos);
            v1 = Evaluate.DoubleEvaluate( limit1 );
            String limit2 = limit_str.substring( pos+2 );
            v2 = Evaluate.DoubleEvaluate( limit2 );
            if ((result >= v1) && (result <= v2)) return true;
            else                                  return false;
        }

        // The form "x,y,z" accepts the result if it equals any entry. Entries are evaluated
        // numerically when the result is numeric, otherwise compared as strings.
        if (limit_str.indexOf(',')>0) {
            int current_pos = 0;
            for (pos = limit_str.indexOf(',');pos > -1;pos = limit_str.indexOf(',',pos+1)) {
                String limit1 = limit_str.substring(current_pos,pos);
                if (numeric) {
                    res = (result==Evaluate.DoubleEvaluate( limit1 ));
                } else {
                    res = limit1.equals(result_str);
                }
                if (res) return true;
                if (pos > -1) current_pos = pos+1;
            }
            // The entry after the last comma is not visited by the loop, so it is checked here.
            if (numeric) {
                res = (result==Evaluate.DoubleEvaluate( limit_str.substring(current_pos) ));
            } else {
                res = limit_str.substring(current_pos).equals(result_str);
            }
            if (res) return true;
        }

        // As a last resort, a limit that is exactly the result string matches, for example a
        // single value with no comma or "<>".
        if ((limit_str.length()>0) && limit_str.equals(result_str)) return true;

        return false;
    }


    /** Get a range of value as a double array
      * @param value is the range expression to be evaluated
      * @return the lower and upper bounds of the range
      */
    public static double[] getRange( String value ) {
        double[] results = new double[2]; 

        // Without a "<>" the range stays lower 1, upper -1, so no value lies between its bounds.
        results[0] = 1.;
        results[1] = -1.;

        if (value==null) {
            // Double.MIN_VALUE is the smallest positive double, not the most negative one, so this
            // open range starts just above zero.
            results[0] = Double.MIN_VALUE;
            results[1] = Double.MAX_VALUE;
            return results;
        }
        if (value.length()<1) {
            results[0] = Double.MIN_VALUE;
            results[1] = Double.MAX_VALUE;
            return results;
        }

        int pos = value.indexOf("<>");
        // The separator must have text before it; "<>5" keeps the default bounds.
        if (pos > 0) {
            String limit1 = value.substring(0,pos);
            results[0] = Evaluate.DoubleEvaluate( limit1 );
            String limit2 = value.substring( pos+2 );
            results[1] = Evaluate.DoubleEvaluate( limit2 );
        }

        return results;
    }


    /** Get the value of a string but returns and exception if it can't be done
      * @param value the string which must be converted to a double
      * @return the value of a string as a double (if success)
      * @exception is throwed as soon as a bad format is detected
      */
    static double doubleValueOf(String value) throws NumberFormatException {
        for ( int i=0; i<value.length(); i++ ) {
            // Only digits and '.' are allowed, so signs, exponents and spaces that Double.valueOf
            // would accept raise an exception here.
            if ( Evaluate.symboles.indexOf( value.charAt(i) )==-1 ) {
                throw new NumberFormatException();
            }
        }
        return (Double.valueOf( value )).doubleValue();
    }


    /** Tells if a string can be considered as an expression or not
      * @param value the string which must be checked
      * @return a boolean answering to question "simple string or expression ?"
      */
    public static boolean isExpression(String value) {
        for (int i=0; i<value.length(); i++) {
            // A character outside the accepted set means plain text. The first accepted character
            // that is not a digit or dot makes it an expression. "12.5" and "" are not
            // expressions.
            if ( Evaluate.accepted_characters.indexOf( value.charAt(i) )==-1 )
                return false;
            if ( Evaluate.symboles.indexOf( value.charAt(i) )==-1 )
                    return true;
        }
        return false;
    }


    /** Tells if a string can be considered as a boolean expression like 
      * a==1
      * @param expression the string representing the expression to be evaluated
      * @return boolean result
      */
    public static boolean isSimpleBooleanExpression(String expression) {

        int op_number= 0;
        // The scan stops one character early, because two-character operators read position i+1.
        for (int i=0; i < expression.length() - 1;i++) {
            // Any '&' or '|' means a compound expression, so it is not simple.
            if (expression.charAt(i) == '&' || expression.charAt(i) == '|' ) return false;
            // Starting at index 2 skips the "||" and "&&" entries of boolean_op.
            for (int ops=2; ops<Evaluate.nb_boolean_op; ops++) {
                // '<' and '>' are counted only when not followed by '=', so that ">=" is not also
                // counted as '>'.
                if (ops == 4 || ops == 5) {
                    if (expression.substring(i,i+1).equals(Evaluate.boolean_op[ops]) && expression.charAt(i+1) != '=') op_number++;
                } else {
                   if (expression.substring(i,i+2).equals(Evaluate.boolean_op[ops])) op_number++;
                }
                // More than one comparison operator makes it not simple, for example "a<b==c".
                if (op_number > 1) return false;
            }
        }
        return true;
    }


    /** Trim parentheses when not necessarily
      */
    public static String trim_parentheses(String statement) {
        if (statement.length()>0) {
            try {
                // Parentheses are stripped only when the opening one closes at the last character.
                // "(1)+(2)" is returned unchanged, and "((3))" becomes "3" through the recursion.
                if (statement.charAt(0) == Evaluate.open_parentheses) {
                    int iloop_depth = 1;
                    for (int j=1; j<statement.length(); j++) {
                        if (statement.charAt(j) == Evaluate.open_parentheses ) iloop_depth++;
                        if (statement.charAt(j) == Evaluate.close_parentheses ) iloop_depth--;
                        if ( iloop_depth==0 ) {
                            if (j == statement.length() - 1) {
                                statement=Evaluate.trim_parentheses(statement.substring(1,j));
                            } else return statement;
                        }
                    }
                    return statement;
                } else return statement;

            } catch ( StringIndexOutOfBoundsException se ) { System.out.println(se); }
        }

        // An empty input gives an empty string.
        return "";

    }


    /** Evaluate the value of a string is containing "normal" expression (defined as in isExpression)
      * @param expression the string representing the expression to be evaluated
      * @return double value
      */
    public static double DoubleEvaluate(String expression) {

        double result   = 0;
        double val1,val2 = 0;
        int iloop_depth = 0;

        String statement = Evaluate.trim_parentheses(expression);

        // A non-expression that fails to parse as a double gives 0.
        if (!Evaluate.isExpression(statement)) {
            try {
                result = (Double.valueOf( statement )).doubleValue();
            } catch ( NumberFormatException e ) { return result; }
        } else {

            // Same split rule as evaluateAsPossible: '+' and '-' bind loosest, and the last operator
            // of a level outside parentheses splits. For example, "2*3+4" gives 10 and "8/2*2" 8.
            for (int ops=0; ops<Evaluate.nb_operator; ops++) {
                if (statement.indexOf(Evaluate.operator[ops])>-1) {
                    for (int ici=statement.length()-1; ici>=0; ici--) {
                        if (statement.charAt(ici) == Evaluate.close_parentheses) iloop_depth++;
                        if (statement.charAt(ici) == Evaluate.open_parentheses) iloop_depth--;
                        if ( iloop_depth==0 && (ops<2 ? "+-" : "/*%").indexOf(statement.charAt(ici))>-1) {
                            String v1 = statement.substring(0,ici);
                            String v2 = statement.substring(ici+1,statement.length());
                            val1 = Evaluate.DoubleEvaluate( v1 );
                            val2 = Evaluate.DoubleEvaluate( v2 );
                            switch (new String(Evaluate.operator).indexOf(statement.charAt(ici))) {
                            case 0:
                                result = val1 + val2;
                                break;
                            case 1:
                                result = val1 - val2;
                                break;
                            case 2:
                                result =  val1 / val2;
                                break;
                            case 3:
                                result = val1 * val2;
                                break;
                            case 4:
                                // Both operands are truncated to int before the remainder is
                                // taken. For example, 7.5%2 gives 1, and 7%0.5, a remainder by
                                // zero, gives NaN.
                                int ite1 = (int) val1;
                                int ite2 = (int) val2;
                                result = ite2 == 0 ? Double.NaN : ite1 - ite2 * (ite1 / ite2);
                                break;
                            }
                            return result;
                        }
                    }
                }
            }
            // An expression with no operator at depth 0 gives 0.
            return 0;
        }
        return result;
    }


    /** Evaluate the boolean value of a string is containing boolean operators
      * @param boolean_expression the string representing the expression to be evaluated
      * @return boolean value
      */
    public static boolean BooleanEvaluate(String boolean_expression) {


        String v1 = "", v2 = "";
        double result1 = 0, result2 = 0;
        boolean search = false;
        int iloop_depth = 0;
        boolean b1 = true, b2 = true;

        String statement = Evaluate.trim_parentheses(boolean_expression);

        // "||" and "&&" are tried first, so they bind more loosely than the comparisons. For
        // example, "1<2&&3>4" splits at "&&" before the comparisons are considered.
        for (int ops=0; ops<Evaluate.nb_boolean_op; ops++) {
            if (statement.indexOf(Evaluate.boolean_op[ops])>-1) {
                // The scan stops before the last character, which may be a ')', so each operator
                // starts again from depth 0.
                iloop_depth = 0;
                for (int ici=0; ici<statement.length()-1; ici++) {
                    if (statement.charAt(ici) == Evaluate.open_parentheses) iloop_depth++;
                    if (statement.charAt(ici) == Evaluate.close_parentheses) iloop_depth--;
                    if ( iloop_depth==0 ) {
                        // Logical operators combine the boolean results of both sides. Comparisons
                        // below compare the numeric values of both sides.
                        if (ops == 0 || ops == 1) {
                            if ( statement.substring(ici,ici+2).equals(Evaluate.boolean_op[ops]) ) {
                                v1 = Evaluate.trim_parentheses(statement.substring(0,ici));
                                v2 = Evaluate.trim_parentheses(statement.substring(ici+2,statement.length()));
                                b1 = Evaluate.BooleanEvaluate( v1 );
                                b2 = Evaluate.BooleanEvaluate( v2 );
                                switch (ops) {
                                case 0:
                                    if (!b1 && !b2) return false; else return true;
                                case 1:
                                    if (b1 && b2) return true; else return false;
                                }
                            }
                        } else {
                            search = false;
                            // The single-character '<' and '>' are matched only when not followed
                            // by '=', so ">=" and "<=" reach their own entries.
                            if (ops == 4 || ops == 5) {
                                if (statement.substring(ici,ici+1).equals(Evaluate.boolean_op[ops]) && statement.charAt(ici+1) != '=') {
                                    v1 = statement.substring(0,ici);
                                    v2 = statement.substring(ici+1,statement.length());
                                    search = true;
                                }
                            } else {
                                if ( statement.substring(ici,ici+2).equals(Evaluate.boolean_op[ops]) ) {
                                    v1 = statement.substring(0,ici);
                                    v2 = statement.substring(ici+2,statement.length());
                                    search = true;
                                }
                            }

                            if (search) {

                                // A side that is a plain number is parsed. If it does not parse,
                                // its value stays 0. An arithmetic side is evaluated.
                                if (!Evaluate.isExpression(v1)) {
                                    try {
                                        result1 = (Double.valueOf( v1 )).doubleValue();
                                    } catch ( NumberFormatException e ) { }
                                } else result1 = Evaluate.DoubleEvaluate( v1 );
                                if (!Evaluate.isExpression(v2)) {
                                    try {
                                        result2 = (Double.valueOf( v2 )).doubleValue();
                                    } catch ( NumberFormatException e ) { }
                                } else result2 = Evaluate.DoubleEvaluate( v2 );

                                switch (ops) {
                                case 2:
                                    if ((result1 == result2)) return true; else return false;
                                case 3:
                                    if ((result1 != result2)) return true; else return false;
                                case 4:
                                    if ((result1  < result2)) return true; else return false;
                                case 5:
                                    if ((result1  > result2)) return true; else return false;
                                case 6:
                                    if ((result1 >= result2)) return true; else return false;
                                case 7:
                                    if ((result1 <= result2)) return true; else return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        // A statement with no recognised operator at depth 0 evaluates to false.
        return false;

    }

}
