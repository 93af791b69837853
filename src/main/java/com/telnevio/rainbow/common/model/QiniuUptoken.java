/*
 * Holds an upload token with domain, bucket, expiry and size limit.
 */
package com.telnevio.rainbow.common.model;

public class QiniuUptoken {
	public String domain;
	public String token;
	public long expires;
	public int max_size;
	public String bucket;
}
