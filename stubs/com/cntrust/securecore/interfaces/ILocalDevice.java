package com.cntrust.securecore.interfaces;

import android.content.Context;

import com.cntrust.securecore.bean.ECCCipherBlob;
import com.cntrust.securecore.bean.ECCPublicKeyBlob;
import com.cntrust.securecore.bean.ECCSignatureBlob;
import com.cntrust.securecore.bean.ResultCode;
import com.cntrust.securecore.bean.ServerInfo;
import com.cntrust.securecore.exception.SecureCoreException;

import java.util.List;

/**
 * Stand-in for the SKF crypto device: its applications and the operations that need no key of
 * its own.
 */
public interface ILocalDevice {

    void setServerAuthInfo(String appAuthInfo, String secrets, List<ServerInfo> servers) throws SecureCoreException;

    void Initialize(Context context) throws SecureCoreException;

    ResultCode SKF_EnumApplication(List<String> names);

    ILocalApplication SKF_CreateApplication(String name, String userPin, String adminPin) throws SecureCoreException;

    ILocalApplication SKF_OpenApplication(String name) throws SecureCoreException;

    ResultCode SKF_ExtECCEncrypt(ECCPublicKeyBlob publicKey, byte[] plain, ECCCipherBlob cipher);

    ResultCode SKF_ECCHashAndVerify(ECCPublicKeyBlob publicKey, byte[] data, ECCSignatureBlob signature);
}
