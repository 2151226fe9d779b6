/*
 * Runtime environment selector with a single constant.
 */
package com.cmcc.api.fpp.info;

/**
 * 运行环境
 * 
 */
public enum Environment2 {
	ENV_LANXUN
}
