/*
 * Declares a contract to evaluate coefficients at a given degree and to check whether a degree is
 * valid.
 */
package app.math;

public interface ValueSampler {
    double evaluate(double[] coefficients, int degree);

    boolean isValid(int degree);
}
