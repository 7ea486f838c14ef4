/*
 * Checks the expression evaluator and MyUtils string helpers on fixed inputs, with no program
 * running.
 */
package cern.lhcias.csgui.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ExpressionTest {

    @Test
    public void comparisonsEvaluateArithmeticAndNegativeSides() {
        // 2*30 is 60, above 50, while 2*20 is 40, which is not.
        assertTrue(Evaluate.BooleanEvaluate("2*30>50"));
        assertTrue(Evaluate.BooleanEvaluate("1+1==2"));
        assertTrue(Evaluate.BooleanEvaluate("-3<0"));
        assertFalse(Evaluate.BooleanEvaluate("2*20>50"));
    }

    @Test
    public void operatorsOfOneLevelGroupFromTheLeft() {
        // Left grouping gives (10−2)−3 = 5 rather than 10−(2−3) = 11, and (8/2)*2 = 8 rather than
        // 8/(2*2) = 2.
        assertEquals(5, Evaluate.DoubleEvaluate("10-2-3"), 0);
        assertEquals(8, Evaluate.DoubleEvaluate("8/2*2"), 0);
        assertEquals("5.0", Evaluate.evaluateAsPossible("10-2-3"));
    }

    @Test
    public void aParenthesisedGroupAtTheEndIsJoinedToTheRest() {
        // Both 1<2 and the grouped (3>4||5>4) are true, so the whole is true.
        assertTrue(Evaluate.BooleanEvaluate("1<2&&(3>4||5>4)"));
    }

    @Test(timeout = 5000)
    public void aReplacementHoldingItsKeyIsNotReplacedAgain() {
        Vector subs = new Vector(Arrays.asList("PUMP", "PUMP-23"));
        // Key PUMP maps to PUMP-23, which contains its key; each PUMP must be replaced once, and
        // the timeout turns endless replacing into a failure.
        assertEquals("PUMP-23 on, PUMP-23 off", MyUtils.substitutes("PUMP on, PUMP off", subs));
    }

    @Test
    public void aRunOfTabsSeparatesOneFieldAndANestedGroupIsRemovedWhole() {
        // Two tabs count as one separator, so field 2 is "b" in both the static and the instance
        // form.
        assertEquals("b", MyUtils.get_token("a\t\tb", 2));
        assertEquals("b", new MyUtils("a\t\tb").get_token(2));
        // $a((b)) is removed with its nested parentheses, leaving the two spaces around it.
        assertEquals("x  y", MyUtils.removePartofString("x $a((b)) y", '$'));
    }

    @Test
    public void aNumberCutToItsDecimalsKeepsItsExponent() {
        // The mantissa keeps three decimals, 1.2345678 becoming 1.234, and the E-5 exponent stays.
        assertEquals("1.234E-5", MyUtils.cut_precision("1.2345678E-5", 3));
    }
}
