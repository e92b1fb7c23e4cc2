/*
 * HTTP methods a Request can carry; each picks a dispatch branch.
 */
package com.tortemex.network;

/**
 * 请求类型
 */
public enum REQUEST_TYPE {
	GET, POST, PUT, DELETE
}
