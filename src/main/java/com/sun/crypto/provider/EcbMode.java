/*
 * Runs a delegate over a message one block at a time, with no chaining between blocks. setDelegate
 * must be called first: it stores the delegate and caches its block size, which the loops in a and
 * b use as their stride, while key setup is passed straight to the delegate.
 */
package com.sun.crypto.provider;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.IllegalBlockSizeException;

/**
 * ECB算法模式的实现
 */
class EcbMode extends as
{
	/*
	 * 委托的分组密码
	 */
	private as delegate = null;
	/*
	 * 加密块大小
	 */
	private int blockSize = -1;

	/**
	 * 获得块大小
	 */
	int a()
	{
		return (delegate == null)? -1: delegate.a();
	}

	/**
	 * Set the block cipher delegate.
	 */
	void setDelegate(as delegate)
                throws NoSuchAlgorithmException
	{
		// The assignment inside the test caches the size; a null delegate or a size of zero or
		// less is rejected before the field changes.
		if (delegate == null || (blockSize = delegate.a()) <= 0) {
			throw new NoSuchAlgorithmException(
					"Incompatible algorithm type and mode");
		}
		this.delegate = delegate;
	}

	/**
	 * Initialize the cipher object.
	 * 依靠委托对象初始化密钥
	 */
	void a(Key key)
		throws InvalidKeyException
	{
		delegate.a(key);
	}

	/**
	 * 依靠委托对象初始化密钥，此方法的params参数忽略。
	 */
	void a(Key key, AlgorithmParameterSpec params)
		throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		// params is never used; only the key reaches the delegate.
		a(key);
	}

	/**
	 * 逐块加密
	 */
	void a(byte[] in, int inOffset, int msgLength,
		byte[] out, int outOffset)
			throws IllegalBlockSizeException
	{
		int end = inOffset + msgLength;
		// With blockSize 8 and msgLength 16, the delegate is called at input offsets 0 and 8; a
		// msgLength of zero makes no calls.
		for (; inOffset < end; ) {
			delegate.a(in, inOffset, blockSize, out, outOffset);
			inOffset += blockSize;
			outOffset += blockSize;
		}
	}

	/**
	 * 逐块解密
	 */
	void b(byte[] in, int inOffset, int msgLength,
		byte[] out, int outOffset)
			throws IllegalBlockSizeException
	{
		// Same stride as in a, but each block goes to the delegate's b.
		for (int end = inOffset + msgLength; inOffset < end; ) {
			delegate.b(in, inOffset, blockSize, out, outOffset);
			inOffset += blockSize;
			outOffset += blockSize;
		}
	}
}
