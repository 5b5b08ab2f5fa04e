package com.cntrust.securecore.interfaces;

import com.cntrust.securecore.bean.Algorithm;
import com.cntrust.securecore.bean.ECCCipherBlob;
import com.cntrust.securecore.bean.ECCPublicKeyBlob;
import com.cntrust.securecore.bean.ECCSignatureBlob;
import com.cntrust.securecore.bean.ResultCode;
import com.cntrust.securecore.bean.ServerInfo;
import com.cntrust.securecore.exception.SecureCoreException;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;

import java.util.List;

/**
 * Part of the SKF crypto device stand-in: a container with a signing and an encryption SM2 key
 * pair and a certificate for each. The private keys never leave it; each use takes the user PIN
 * of its application. A closed container (or one whose application is closed) refuses everything
 * until it is opened again.
 */
class LocalContainer implements ILocalContainer {

    private final LocalApplication application;
    final String name;
    boolean open = true;
    private AsymmetricCipherKeyPair signKey;
    private AsymmetricCipherKeyPair encKey;
    private byte[] signCert;
    private byte[] encCert;

    LocalContainer(LocalApplication application, String name) {
        this.application = application;
        this.name = name;
    }

    private boolean usable() {
        return open && application.open;
    }

    private void checkUsable() throws SecureCoreException {
        if (!usable()) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDHANDLEERR, "container " + name + " is closed");
        }
    }

    @Override
    public byte[] SKF_ExportPublicKey(boolean sign) throws SecureCoreException {
        synchronized (SecureCoreDevice.LOCK) {
            checkUsable();
            AsymmetricCipherKeyPair key = sign ? signKey : encKey;
            if (key == null) {
                throw new SecureCoreException(ResultCode.SAR_KEYNOTFOUNTERR,
                        "container " + name + " has no " + (sign ? "signing" : "encryption") + " key");
            }
            return Sm2.encode((ECPublicKeyParameters) key.getPublic());
        }
    }

    @Override
    public ResultCode SKF_CloseContainer() {
        synchronized (SecureCoreDevice.LOCK) {
            if (!open) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            open = false;
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ResultCode SKF_GenECCKeyPair(String pin, Algorithm algorithm, String appAuthInfo, String secrets,
                                        List<ServerInfo> servers, ECCPublicKeyBlob publicKey) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!usable()) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            if (algorithm != Algorithm.SGD_SM2_1) {
                return ResultCode.SAR_NOTSUPPORTYETERR;
            }
            try {
                SecureCoreDevice.checkServerInfo(appAuthInfo, secrets, servers);
            } catch (SecureCoreException e) {
                return e.getError();
            }
            ResultCode r = application.verifyPin(LocalApplication.USER_TYPE, pin, null);
            if (r != ResultCode.SAR_OK) {
                return r;
            }
            signKey = Sm2.generateKeyPair();
            signCert = null;
            if (publicKey != null) {
                Sm2.toBlob((ECPublicKeyParameters) signKey.getPublic(), publicKey);
            }
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ResultCode SKF_GenEncECCKeyPair(String pin) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!usable()) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            ResultCode r = application.verifyPin(LocalApplication.USER_TYPE, pin, null);
            if (r != ResultCode.SAR_OK) {
                return r;
            }
            encKey = Sm2.generateKeyPair();
            encCert = null;
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public byte[] SKF_ECCDecrypt(String pin, ECCCipherBlob cipher) throws SecureCoreException {
        synchronized (SecureCoreDevice.LOCK) {
            checkUsable();
            if (encKey == null) {
                throw new SecureCoreException(ResultCode.SAR_KEYNOTFOUNTERR, "container " + name + " has no encryption key");
            }
            if (cipher == null || cipher.getCipher() == null || cipher.getCipher().length == 0) {
                throw new SecureCoreException(ResultCode.SAR_INDATALENERR, "no cipher text");
            }
            application.checkUserPin(pin);
            try {
                return Sm2.decrypt((ECPrivateKeyParameters) encKey.getPrivate(), cipher.getCipher());
            } catch (InvalidCipherTextException e) {
                throw new SecureCoreException(ResultCode.SAR_INDATAERR, "cipher text not for this key: " + e.getMessage());
            }
        }
    }

    @Override
    public ResultCode SKF_ECCSignData(String pin, byte[] digest, ECCSignatureBlob signature) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!usable()) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            if (signKey == null) {
                return ResultCode.SAR_KEYNOTFOUNTERR;
            }
            // The digest may not be longer than the key's 32 bytes.
            if (digest == null || digest.length == 0 || digest.length > 32 || signature == null) {
                return ResultCode.SAR_INDATALENERR;
            }
            ResultCode r = application.verifyPin(LocalApplication.USER_TYPE, pin, null);
            if (r != ResultCode.SAR_OK) {
                return r;
            }
            signature.setRS(Sm2.signDigest((ECPrivateKeyParameters) signKey.getPrivate(), digest));
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ResultCode SKF_ECCHashAndSignData(String pin, byte[] data, ECCSignatureBlob signature) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!usable()) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            if (signKey == null) {
                return ResultCode.SAR_KEYNOTFOUNTERR;
            }
            if (data == null || signature == null) {
                return ResultCode.SAR_INVALIDPARAMERR;
            }
            ResultCode r = application.verifyPin(LocalApplication.USER_TYPE, pin, null);
            if (r != ResultCode.SAR_OK) {
                return r;
            }
            try {
                signature.setRS(Sm2.hashAndSign((ECPrivateKeyParameters) signKey.getPrivate(), data));
                return ResultCode.SAR_OK;
            } catch (Exception e) {
                return ResultCode.SAR_FAIL;
            }
        }
    }

    @Override
    public ResultCode SKF_ImportCertificate(boolean sign, byte[] cert) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!usable()) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            if (cert == null || cert.length == 0) {
                return ResultCode.SAR_INDATALENERR;
            }
            if (sign) {
                signCert = cert.clone();
            } else {
                encCert = cert.clone();
            }
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public byte[] SKF_ExportCertificate(boolean sign) throws SecureCoreException {
        synchronized (SecureCoreDevice.LOCK) {
            checkUsable();
            byte[] cert = sign ? signCert : encCert;
            if (cert == null) {
                throw new SecureCoreException(ResultCode.SAR_CERTNOTFOUNTERR,
                        "container " + name + " has no " + (sign ? "signing" : "encryption") + " certificate");
            }
            return cert.clone();
        }
    }
}
