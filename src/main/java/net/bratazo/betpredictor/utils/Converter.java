package net.bratazo.betpredictor.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class Converter {

    /**
     * Subtracts one and splits the result, written plainly with at least one decimal place, at the
     * decimal point. For example, 2.50 gives 1.50, which becomes 150/100 and reduces to {3, 2}, and
     * 3 gives 2.0, which becomes 20/10 and reduces to {2, 1}.
     */
    public int[] toFractionPos(BigDecimal odds) { // bet Odd in decimal

        BigDecimal decplaces;
        int num;
        int den;
        String[] parts = odds.subtract(BigDecimal.ONE).setScale(Math.max(odds.scale(), 1)).toPlainString().split("\\.");
        decplaces = BigDecimal.TEN.pow(parts[1].length());
        num = (new BigDecimal(parts[0]).multiply(decplaces).add(new BigDecimal(parts[1]))).intValue();
        den = decplaces.intValue();

        // den is a power of ten and at least 1, so gcd is never zero and the divisions below
        // cannot fail.
        int gcd = gcd(num, den);
        return new int[] {num / gcd, den / gcd};
    }


    private int gcd(int a, int b) {
        return BigInteger.valueOf(a).gcd(BigInteger.valueOf(b)).intValue();
    }

    static public String toMoneyLine(BigDecimal decimal) {

        BigDecimal result;
        // Above 2.0 the line is (d-1)*100, so 2.50 gives +150.00. Otherwise it is -100/(d-1) at
        // scale 0, so 1.50 gives -200. An input of exactly 1 throws ArithmeticException.
        if (decimal.compareTo(new BigDecimal(2)) > 0) {
            result = decimal.subtract(BigDecimal.ONE).multiply(new BigDecimal(100));
        } else {
            result = new BigDecimal(-100).divide(decimal.subtract(BigDecimal.ONE), RoundingMode.HALF_UP);
        }


        if (result.compareTo(BigDecimal.ZERO) > 0) return "+".concat(result.toString());

        return result.toString();
    }
}
