/*
 * Holds a named feature that is enabled only when its stored parameter string equals a value
 * computed from the feature code and a supplied key. The constructor runs checkActive at once, so
 * enabled reflects that key until setEnabled or another checkActive call changes it.
 */
package com.sydara.totemdynasty.model.BasicData;

import java.math.BigInteger;

public class Function {
	boolean enabled = false;
	String code, name, description,pars;
	public Function(String code, String name, String description,String pars,String key)
	{
		this.code = code;
		this.name = name;
		this.description = description;
		this.pars = pars;
		this.enabled = false;
		this.checkActive(key);
	}
	/**
	 * Drops the first 24 characters of the key and reads the next twelve as one hexadecimal
	 * number. It adds 900711, multiplies by productCode read as hexadecimal, and returns the
	 * remainder modulo 2180708 in decimal. Keys shorter than 36 characters or non-hex text throw.
	 */
	public static String getParseValue(String productCode,String key)
	{
		key = key.substring(24);
		String keyPart = key.subSequence(0, 3) + key.substring(3,6) + key.substring(6,9) + key.substring(9,12);
		String result = new BigInteger(keyPart, 16).add(BigInteger.valueOf(900711)).multiply(new BigInteger(productCode,16)).mod(BigInteger.valueOf(2180708)).toString();
		return result;
	}
	/**
	 * Runs the same computation with this feature's own code, and pars must match the decimal
	 * result exactly.
	 */
	public void checkActive(String key)
	{
		key = key.substring(24);
		String keyPart = key.subSequence(0, 3) + key.substring(3,6) + key.substring(6,9) + key.substring(9,12);
		String result = new BigInteger(keyPart, 16).add(BigInteger.valueOf(900711)).multiply(new BigInteger(code,16)).mod(BigInteger.valueOf(2180708)).toString();
		if(pars.equals(result))
		{
			enabled = true;
		}else
		{
			enabled = false;
		}

	}


	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}




}
