/*
 * Checks Complex arithmetic on worked values: (1+2i)/(3+4i) = (11+2i)/25 = 0.44+0.08i, any value
 * to the power 0 is 1, and (1+i) squared is 2i.
 */
package dornenix.acoustic.suite.server.math;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ComplexTest
{
    @Test
    public void divisionAndPowers()
    {
        Complex quotient = new Complex(1, 2).Div(new Complex(3, 4));
        assertEquals(0.44, quotient.real, 1e-12);
        assertEquals(0.08, quotient.imag, 1e-12);

        Complex one = new Complex(5, 7).Pow(0);
        assertEquals(1, one.real, 0);
        assertEquals(0, one.imag, 0);

        Complex square = new Complex(1, 1).Pow(2);
        assertEquals(0, square.real, 1e-12);
        assertEquals(2, square.imag, 1e-12);
    }
}
