package com.sun.crypto.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * This class represents ciphers for password-based encryption algorithms based 
 * on MD5 digest and DES.
 */

public final class PBEWithMD5AndDesCipher extends CipherSpi {
    
    /*
     * Constructor
     *
     * @exception NoSuchAlgorithmException if the underlying CBC-mode engine
     * cannot be created.
     * @exception NoSuchPaddingException
     */
    public PBEWithMD5AndDesCipher() 
	throws NoSuchAlgorithmException, NoSuchPaddingException 
    {
	super();
        SunJCE.c();
        if (!SunJCE.c(this.getClass())) {
            throw new SecurityException
                        ("The SunJCE provider may have been tampered.");
        }
	cipher = new d("CBC", "PKCS5Padding");
    }

    // The salt and iterationCount
    protected byte[]			salt;
    protected int			iterationCount = 10;
    
    // the underlying CBC-mode engine
    protected d cipher;

    static Class pbeParamSpecClass = null;
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    /*
     * Encrypts or decrypts data in a single-part operation, or finishes a 
     * multiple-part operation. The results are stored in the
     * <code>output</code> buffer.
     *
     * @param input the input buffer.
     * @param inputOffset the offset in <code>input</code> where the input
     * starts.
     * @param inputLen the input length.
     * @param output the buffer for the result. 
     * @param outputOffset the offset in <code>output</code> where the result
     * is stored.
     *
     * @exception ShortBufferException if the given output buffer is too small
     * to hold the result. 
     *
     * @return the number of bytes stored in <code>output</code>.
     */
    protected int engineDoFinal
    	(byte[] input, int inputOffset, int inputLen, byte[] output, int 
	 outputOffset)
	throws ShortBufferException, IllegalBlockSizeException, 
			BadPaddingException
    {
	return cipher.engineDoFinal(input, inputOffset, inputLen,
				 output, outputOffset);
    }
  
    /*
     * Encrypts or decrypts data in a single-part operation, or finishes a 
     * multiple-part operation. The data is encrypted or decrypted, depending
     * on how this cipher was initialized.
     *
     * @param input the input buffer.
     * @param inputOffset the offset in <code>input</code> where the input
     * starts.
     * @param inputLen the input length.
     *
     * @exception IllegalBlockSizeException if the input data does not have 
     * a proper size.
     * @exception BadPaddingException if this cipher is being used for 
     * decryption and the input data is not padded properly.
     *
     * @return the new buffer with the result.
     */
    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
    	throws IllegalBlockSizeException, BadPaddingException
    {
	return cipher.engineDoFinal(input, inputOffset, inputLen);
    }

    /*
     * Returns the block size (in bytes) of the underlying CBC-mode engine.
     */
    protected int engineGetBlockSize() {
	return cipher.engineGetBlockSize();
    }

    /*
     * Returns the initialization vector (IV) of the underlying CBC-mode
     * engine.
     */
    protected byte[] engineGetIV() {
	return cipher.engineGetIV();
    }


    /**
     * Returns the key size of the given key object: the key used in the
     * underlying DES operation is 56 bits long, excluding parity bits.
     */
    protected int engineGetKeySize(Key key) throws InvalidKeyException {
	return 56;
    }

    /*
     * Returns the length in bytes that an output buffer would need to be in
     * order to hold the result of the next <code>update</code> or 
     * <code>doFinal</code> method call, given the input length
     * <code>inputLen</code> (in bytes).
     *
     * @param inputLen the input length (in bytes) 
     * 
     * @return the required output buffer size (in bytes)
     */
    protected int engineGetOutputSize(int inputLen) {
	return cipher.engineGetOutputSize(inputLen);
    }

    /**
     * Returns the parameters (salt and iteration count) used with this
     * cipher.
     * 
     * @return the PBE parameters of this cipher.
     */
    protected AlgorithmParameters engineGetParameters() {
	AlgorithmParameters ap;
	if (salt == null) {
	    salt = new byte[8];
	    new SecureRandom().nextBytes(salt);
	}
	// create and initialize the algorithm param object
	PBEParameterSpec spec =
	    new PBEParameterSpec(salt, iterationCount);
	try {
	    ap = AlgorithmParameters.getInstance("PBE", "SunJCE");
	} catch (NoSuchAlgorithmException nsae) {
	    throw new RuntimeException("SunJCE called, but not configured");
	} catch (NoSuchProviderException nspe) {
	    throw new RuntimeException("SunJCE called, but not configured");
	}
	try {
	    ap.init(spec);
	} catch (InvalidParameterSpecException ipse) {
	    throw new RuntimeException("PBEParameterSpec not supported");
	}
	return ap;
    }

    /**
     * Initializes this cipher with a key, algorithm parameters, and source 
     * of randomness. The only algorithm parameter supported is PBEParameterSpec,
     * which represents the salt and iteration count to be used for PBE encryption. 
     * 
     * @param opmode the operation mode of this cipher (this is one of the
     * following: <code>ENCRYPT_MODE</code>, <code>DECRYPT_MODE</code>,
     * <code>WRAP_MODE</code> or <code>UNWRAP_MODE</code>)
     * @param key the secret key.
     * @param params the algorithm parameters. For PBE, this must be an object
     * of type PBEParameterSpec.
     * @param random the source of randomness.
     *
     * @exception InvalidKeyException if the given key is inappropriate.
     * @exception InvalidAlgorithmParameterException if the given algorithm 
     * parameters are inappropriate.
     */
    protected void engineInit(int opmode, Key key, AlgorithmParameters params,
                              SecureRandom random)
	throws InvalidKeyException, InvalidAlgorithmParameterException 
    {
	PBEParameterSpec p = null;

	if (params != null) {
	    try {
	        Class pbelass = null;
	        if (pbeParamSpecClass != null) {
	            pbelass = pbeParamSpecClass;
	        } else {
	            pbelass = classForName("javax.crypto.spec.PBEParameterSpec");
	            pbeParamSpecClass = pbelass;
	        }
	        p = (PBEParameterSpec)params.getParameterSpec(pbelass);
	    } catch (InvalidParameterSpecException ipse) {
		throw new InvalidAlgorithmParameterException
		    ("Wrong parameter type: PBE expected");
	    }
	}
	engineInit(opmode, key, p, random);
    }

    /**
     * Initializes this cipher with a key and a source of randomness.
     * Only encryption and wrapping are possible without parameters.
     * 
     * @param opmode the operation mode of this cipher (this is one of
     * the following:
     * <code>ENCRYPT_MODE</code>, <code>DECRYPT_MODE</code>,
     * <code>WRAP_MODE</code> or <code>UNWRAP_MODE</code>)
     * @param key the secret key.
     * @param random the source of randomness.
     *
     * @exception InvalidKeyException if the given key is inappropriate
     * or the mode needs parameters.
     */
    protected void engineInit(int opmode, Key key, SecureRandom random)
	    throws InvalidKeyException {
        if ((opmode == Cipher.DECRYPT_MODE) 
            || (opmode == Cipher.UNWRAP_MODE)) {
	    throw new InvalidKeyException("Parameters missing");
	} else {
	    try {
	        // initialize this cipher with the specified key and random source.
	        // parameters will be randomly generated.
	        engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
	    } catch (InvalidAlgorithmParameterException iape) {
		throw new RuntimeException(iape.getMessage());
	    }
	}
    }

    /**
     * Initializes this cipher with a key and a set of algorithm 
     * parameters (only PBEParameterSpec supported). 
     * 
     * @param opmode the operation mode of this cipher (this is one of the
     * following: <code>ENCRYPT_MODE</code>, <code>DECRYPT_MODE</code>,
     * <code>WRAP_MODE</code> or <code>UNWRAP_MODE</code>)
     * 
     * @param key the secret key.
     * @param params the algorithm parameters.
     * @param random the source of randomness.
     *
     * @exception InvalidKeyException if the given key is inappropriate.
     * @exception InvalidAlgorithmParameterException if the given algorithm 
     * parameters are inappropriate.
     */
    protected void engineInit(int opmode, Key key,
                              AlgorithmParameterSpec params, SecureRandom random)
	throws InvalidKeyException, InvalidAlgorithmParameterException
    {
        if ((opmode == Cipher.DECRYPT_MODE || opmode == Cipher.UNWRAP_MODE)
            && (params == null)) {
	    throw new InvalidAlgorithmParameterException("Parameters missing");
	} 
	try {
	    // the key must be a PBEWithMD5AndDES password
	    if (key == null || !key.getAlgorithm().equalsIgnoreCase("PBEWithMD5AndDES")) {
		throw new InvalidKeyException("Missing password");
	    }

	    // get the iteration count and the salt
	    if (params == null) {
		salt = new byte[8];
		random.nextBytes(salt);
	    } else if (params instanceof PBEParameterSpec) {
		salt = ((PBEParameterSpec)params).getSalt();
		if (salt.length != 8) {
		    throw new InvalidAlgorithmParameterException
			("Salt must be 8 bytes long");
		}
		iterationCount = ((PBEParameterSpec)params).getIterationCount();
	    } else {
		throw new InvalidAlgorithmParameterException
		    ("Wrong parameter type");
	    }

	    byte[] passwd = key.getEncoded();
	    byte[] text = new byte[passwd.length + salt.length];
	    System.arraycopy(passwd, 0, text, 0, passwd.length);
	    // paranoia
	    java.util.Arrays.fill(passwd, (byte)0x00);

	    System.arraycopy(salt, 0, text, passwd.length, salt.length);

	    // derive the key and IV by iterated MD5
	    MessageDigest md = MessageDigest.getInstance("MD5");
	    byte[] digtmp = text;
	    for (int i = 0; i < iterationCount; i++) {
		md.update(digtmp);
		digtmp = md.digest();
	    }

	    java.util.Arrays.fill(text, (byte)0x00); // paranoia

	    e cipherKey = new e(digtmp);

	    // initialize the underlying cipher (which is using CBC mode)
	    IvParameterSpec cbeParamSpec = new IvParameterSpec(digtmp, 8, 8);
	    cipher.engineInit(opmode, cipherKey, cbeParamSpec, random);
	} catch (NoSuchAlgorithmException e) {
	    throw new InvalidKeyException(e.toString());
	}
    }

    /*
     * Sets the mode of this cipher. This cipher can only be used in CBC
     * mode. A NoSuchAlgorithmException is thrown if mode is any other value.
     *
     * @param mode the mode
     *
     * @exception NoSuchAlgorithmException if mode is anything other than 
     * "CBC".
     * */
    protected void engineSetMode(String mode) throws NoSuchAlgorithmException
    {
	// only can be CBC mode
	if (mode != null && !mode.equalsIgnoreCase("CBC")) {
	    throw new NoSuchAlgorithmException("Invalid cipher mode: " +  mode);
	}
    }
    
    /*
     * Sets the padding mechanism of this cipher. This cipher can only be
     * used with PKCS5Padding. A NoSuchPaddingException is thrown if any
     * other padding is specified.
     *
     * @param padding the padding mechanism
     * 
     * @exception NoSuchPaddingException if padding is anything other than 
     * "PKCS5Padding"
     */
    protected void engineSetPadding(String padding) 
	throws NoSuchPaddingException 
    {
	// can only have PKCS#5 padding
	if (padding != null && !padding.equalsIgnoreCase("PKCS5Padding")) {
	    throw new NoSuchPaddingException("Invalid padding scheme: " + 
					     padding);
	}
    }

    /*
     * Unwraps the given wrapped key using this cipher's key and padding data. 
     *
     * @param wrappedKey the wrapped key to unwrap
     * @param wrappedKeyAlgorithm the algorithm associated with the wrapped
     * key
     * @param wrappedKeyType the type of the wrapped key. This is one of
     * <code>PUBLIC_KEY</code>, <code>PRIVATE_KEY</code>, or 
     * <code>SECRET_KEY</code>.
     * 
     * @exception InvalidKeyException if the wrapped key cannot be unwrapped
     * @exception NoSuchAlgorithmException if the algorithm specified by 
     * <code>wrappedKeyAlgorithm</code> is not supported.
     */
    protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm,
	    int wrappedKeyType)
	    throws InvalidKeyException, NoSuchAlgorithmException
    {
        Key result = null;
	byte unwrappedKey[] = null;
	try {
	    unwrappedKey = engineDoFinal(wrappedKey, 0, wrappedKey.length);
	} catch (BadPaddingException e) {
	    // a failed decryption is reported as an InvalidKeyException
	    throw new InvalidKeyException();
	} catch (IllegalBlockSizeException e) { 
	    throw new InvalidKeyException();
        }
	switch (wrappedKeyType) {
	case Cipher.PUBLIC_KEY:
	    result = ay.b(unwrappedKey,
						   wrappedKeyAlgorithm);
	    break;
	case Cipher.PRIVATE_KEY:
	    result = ay.a(unwrappedKey,
					     wrappedKeyAlgorithm);
	    break;
	case Cipher.SECRET_KEY:
	    result = ay.c(unwrappedKey, 
					      wrappedKeyAlgorithm);
	    break;
	default:
	    break;
	}
	// any other key type yields null
	return result;
    }
    /*
     * Continues a multiple-part encryption or decryption operation, processing
     * another data part. The data is encrypted or decrypted, depending on how 
     * this cipher was initialized.
     *
     * The first <code>inputLen</code> bytes in the <code>input</code> 
     * buffer, starting at <code>inputOffset</code> inclusive, are 
     * processed, and the result is stored in the <code>output</code> buffer.
     *
     * @param input the input buffer.
     * @param inputOffset the offset in <code>input</code> where the input
     * starts.
     * @param inputLen the input length.
     * @param output the buffer for the result. 
     * @param outputOffset the offset in <code>output</code> where the result
     * is stored.
     *
     * @exception ShortBufferException if the given output buffer is too small
     * to hold the result. 
     *
     * @return the number of bytes stored in <code>output</code>.
     */
    protected int engineUpdate(byte[] input, int inputOffset, int inputLen,
			       byte[] output, int outputOffset)
        throws ShortBufferException 
    {
	return cipher.engineUpdate(input, inputOffset, inputLen, output,
				   outputOffset);
    }

    /*
     * Continues a multiple-part encryption or decryption operation, processing
     * another data part. The data is encrypted or decrypted, depending on how 
     * this cipher was initialized.
     *
     * Bytes from 0 to inputLen in the <code>input</code> buffer beginning at 
     * <code>inputOffset </code>, are 
     * processed, and the result is stored in a new buffer.
     *
     * @param input the input buffer.
     * @param inputOffset the offset in <code>input</code> where the input
     * starts.
     * @param inputLen the input length.
     *
     * @return the new buffer with the result
     */
    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen)
    {
	return cipher.engineUpdate(input, inputOffset, inputLen);
    }

    /*
     * Wrap the given key using this cipher's key and padding data.
     *
     * @param key the key to be wrapped
     * 
     * @exception InvalidKeyException if the given key cannot be wrapped
     * @exception IllegalBlockSizeException if no padding has been requested 
     * and the key to be wrapped does not constitute an integral numbers of 
     * blocks.
     */
    protected byte[] engineWrap(Key key)
        throws IllegalBlockSizeException, InvalidKeyException
    {
	byte[] result = null;

	// encode wrapped key and perform the encryption.
	try {
	    byte[] encodedKey = key.getEncoded();
	    if (encodedKey == null || encodedKey.length == 0) {
		throw new InvalidKeyException("Cannot get an encoding of " +
					      "the key to be wrapped");
	    }
	    result = engineDoFinal(encodedKey, 0, encodedKey.length);
	} catch (BadPaddingException e) {
	    // ignored; the result stays null
	}
    
	return result;
    }
}
