/*
 * Money value kept as a BigDecimal count of fen, a hundredth of a yuan. Factories convert from fen
 * or yuan, and each arithmetic method returns a new instance instead of changing this one.
 */
package com.pelritec.sdk.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class PelriTecMoney implements Serializable
{

	private static final long serialVersionUID = 1L;
	private BigDecimal rmbFen;

	private PelriTecMoney(BigDecimal rmbFen)
	{
		this.rmbFen = rmbFen;
	}


	public BigDecimal valueOfRMBFen()
	{
		return rmbFen;
	}


	public String valueOfRMBYuanAsFloatString()
	{
		// Goes through float before formatting. For example, 1999 fen becomes 19.99 yuan and then
		// "19.99".
		return String.format("%.2f", valueOfRMBYuan().floatValue());
	}
	
	
	public BigDecimal valueOfRMBYuan()
	{
		// No MathContext is needed, because dividing by 100 always terminates. For example, 150
		// fen gives 1.5.
		return rmbFen.divide(new BigDecimal(100));
	}
	
	
	public static PelriTecMoney createFromRMBFen(BigDecimal rmbFen)
	{
		return new PelriTecMoney(rmbFen);
	}

	public static PelriTecMoney createFromRMBYuan(BigDecimal rmbYuan)
	{
		// The scale of the input is kept. For example, 1.5 yuan gives 150.0 fen.
		return new PelriTecMoney(rmbYuan.multiply(new BigDecimal(100)));
	}
	
	public PelriTecMoney multiply(BigDecimal num)
	{
		return new PelriTecMoney(rmbFen.multiply(num));
	}
	
	public PelriTecMoney divide(BigDecimal num)
	{
		// A non-terminating quotient, e.g. dividing by 3, is rounded to 16 digits.
		return new PelriTecMoney(rmbFen.divide(num, MathContext.DECIMAL64));
	}
	
	
	public BigDecimal divide(PelriTecMoney money)
	{
		// The ratio is rounded to two significant digits, half down: 1000 fen / 3000 fen gives
		// 0.33. A zero divisor throws ArithmeticException.
		MathContext mc = new MathContext(2, RoundingMode.HALF_DOWN);
		return rmbFen.divide(money.rmbFen, mc);
	}
	
	
	/**
	 * The argument is taken in fen, not yuan.
	 */
	public PelriTecMoney substract(BigDecimal money)
	{
		return new PelriTecMoney(rmbFen.subtract(money));
	}

}
