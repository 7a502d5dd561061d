/*
 * Holds a money amount in fen (1/100 yuan) as a BigDecimal and converts it to yuan only for
 * display. Arithmetic methods return new instances and leave this one unchanged.
 */
package com.pelritec.game.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * 金钱显示工具。因为所有计算都是用分，显示的时候要显示2位小数的元。这两个单位之间的转换放在一起。
 * 以分为单位计算，以元字符串显示。
 *
 */
public class SGMoneyUtils {
	private BigDecimal rmbFen;

	private SGMoneyUtils(BigDecimal rmbFen) {
		this.rmbFen = rmbFen;
	}
	
	public BigDecimal valueOfRMBFen() {
		return this.rmbFen;
	}
	
	public  String valueOfRMBYuanAsFloatString() {
		// Example: 1999 fen becomes 19.99 yuan, then a float, then the string "19.99".
		return String.format("%.2f", this.valueOfRMBYuan().floatValue());
	}

	public BigDecimal valueOfRMBYuan() {
		// Dividing by 100 always ends, so this exact division cannot throw.
		return this.rmbFen.divide(new BigDecimal(100));
	}
	
	public static SGMoneyUtils createFromRMBFen(BigDecimal rmbFen) {
		return new SGMoneyUtils(rmbFen);
	}

	public static SGMoneyUtils createFromRMBYuan(BigDecimal rmbYuan) {
		return new SGMoneyUtils(rmbYuan.multiply(new BigDecimal(100)));
	}

	public SGMoneyUtils multiply(BigDecimal num) {
		return new SGMoneyUtils(rmbFen.multiply(num));
	}

	public SGMoneyUtils divide(BigDecimal num) {
		// DECIMAL64 keeps 16 significant digits, so divisions that never end, such as by 3, do not
		// throw.
		return new SGMoneyUtils(rmbFen.divide(num, MathContext.DECIMAL64));
	}

	public BigDecimal divide(SGMoneyUtils money) {
		// Keeps only 2 significant digits: 1000 / 300 gives 3.3 and 2 / 3 gives 0.67; a zero
		// divisor throws ArithmeticException.
		MathContext mc = new MathContext(2, RoundingMode.HALF_DOWN);
		return rmbFen.divide(money.rmbFen, mc);
	}

	/**
	 * The argument is taken as fen.
	 */
	public SGMoneyUtils substract(BigDecimal money) {
		return new SGMoneyUtils(rmbFen.subtract(money));
	}
}
