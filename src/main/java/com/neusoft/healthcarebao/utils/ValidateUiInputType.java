package com.neusoft.healthcarebao.utils;

/**
 * Kinds of input that ValidateUiIput.validate checks.
 */
public enum ValidateUiInputType {
	/** 居民身份证号 */
	idCard
}
