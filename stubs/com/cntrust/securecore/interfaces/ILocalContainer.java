package com.cntrust.securecore.interfaces;

import com.cntrust.securecore.bean.Algorithm;
import com.cntrust.securecore.bean.ECCCipherBlob;
import com.cntrust.securecore.bean.ECCPublicKeyBlob;
import com.cntrust.securecore.bean.ECCSignatureBlob;
import com.cntrust.securecore.bean.ResultCode;
import com.cntrust.securecore.bean.ServerInfo;
import com.cntrust.securecore.exception.SecureCoreException;

import java.util.List;

/**
 * Stand-in for a container on the SKF crypto device: a signing and an encryption SM2 key pair and
 * their certificates. Every use of a private key takes the application's user PIN.
 */
public interface ILocalContainer {

    /**
     * The signing (true) or encryption (false) public key as 0x04 || X || Y (65 bytes).
     */
    byte[] SKF_ExportPublicKey(boolean sign) throws SecureCoreException;

    ResultCode SKF_CloseContainer();

    ResultCode SKF_GenECCKeyPair(String pin, Algorithm algorithm, String appAuthInfo, String secrets,
                                 List<ServerInfo> servers, ECCPublicKeyBlob publicKey);

    ResultCode SKF_GenEncECCKeyPair(String pin);

    byte[] SKF_ECCDecrypt(String pin, ECCCipherBlob cipher) throws SecureCoreException;

    /**
     * Signs a digest the caller made (at most 32 bytes) as it is.
     */
    ResultCode SKF_ECCSignData(String pin, byte[] digest, ECCSignatureBlob signature);

    /**
     * Hashes the data with SM3 (with the default user id) and signs it.
     */
    ResultCode SKF_ECCHashAndSignData(String pin, byte[] data, ECCSignatureBlob signature);

    ResultCode SKF_ImportCertificate(boolean sign, byte[] cert);

    byte[] SKF_ExportCertificate(boolean sign) throws SecureCoreException;
}
