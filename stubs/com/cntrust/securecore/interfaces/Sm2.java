package com.cntrust.securecore.interfaces;

import com.cntrust.securecore.bean.ECCPublicKeyBlob;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Part of the SKF crypto device stand-in: SM2 on the curve sm2p256v1 by BouncyCastle. Signatures
 * are r || s (32 bytes each), cipher texts C1C3C2.
 */
final class Sm2 {

    static final X9ECParameters CURVE = ECNamedCurveTable.getByName("sm2p256v1");
    static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    static final SecureRandom RANDOM = new SecureRandom();

    private Sm2() {
    }

    static AsymmetricCipherKeyPair generateKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, RANDOM));
        return generator.generateKeyPair();
    }

    /**
     * The public key as 0x04 || X || Y.
     */
    static byte[] encode(ECPublicKeyParameters key) {
        return key.getQ().getEncoded(false);
    }

    static void toBlob(ECPublicKeyParameters key, ECCPublicKeyBlob blob) {
        ECPoint q = key.getQ().normalize();
        blob.setXCoordinate(BigIntegers.asUnsignedByteArray(32, q.getAffineXCoord().toBigInteger()));
        blob.setYCoordinate(BigIntegers.asUnsignedByteArray(32, q.getAffineYCoord().toBigInteger()));
    }

    /**
     * The key the blob holds; IllegalArgumentException when it is no point of the curve.
     */
    static ECPublicKeyParameters fromBlob(ECCPublicKeyBlob blob) {
        if (blob == null || blob.getXCoordinate() == null || blob.getYCoordinate() == null) {
            throw new IllegalArgumentException("public key not set");
        }
        ECPoint q = DOMAIN.getCurve().validatePoint(new BigInteger(1, blob.getXCoordinate()),
                new BigInteger(1, blob.getYCoordinate()));
        return new ECPublicKeyParameters(q, DOMAIN);
    }

    static byte[] hashAndSign(ECPrivateKeyParameters key, byte[] data) throws CryptoException {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithRandom(key, RANDOM));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }

    static boolean hashAndVerify(ECPublicKeyParameters key, byte[] data, byte[] signature) {
        SM2Signer signer = new SM2Signer(PlainDSAEncoding.INSTANCE);
        signer.init(false, key);
        signer.update(data, 0, data.length);
        return signer.verifySignature(signature);
    }

    /**
     * Signs a digest as it is (e = the digest as a number), by the SM2 signing steps of GM/T 0003:
     * r = (e + x1) mod n with (x1, y1) = kG, s = (1 + d)^-1 (k - r d) mod n.
     */
    static byte[] signDigest(ECPrivateKeyParameters key, byte[] digest) {
        BigInteger n = DOMAIN.getN();
        BigInteger d = key.getD();
        BigInteger e = new BigInteger(1, digest);
        BigInteger r;
        BigInteger s;
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            ECPoint p = DOMAIN.getG().multiply(k).normalize();
            r = e.add(p.getAffineXCoord().toBigInteger()).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() != 0) {
                break;
            }
        }
        byte[] rs = new byte[64];
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, r), 0, rs, 0, 32);
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, s), 0, rs, 32, 32);
        return rs;
    }

    static byte[] encrypt(ECPublicKeyParameters key, byte[] plain) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, RANDOM));
        return engine.processBlock(plain, 0, plain.length);
    }

    static byte[] decrypt(ECPrivateKeyParameters key, byte[] cipher) throws InvalidCipherTextException {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, key);
        return engine.processBlock(cipher, 0, cipher.length);
    }
}
