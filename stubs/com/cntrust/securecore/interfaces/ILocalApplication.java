package com.cntrust.securecore.interfaces;

import com.cntrust.securecore.bean.PLong;
import com.cntrust.securecore.bean.ResultCode;
import com.cntrust.securecore.exception.SecureCoreException;

import java.util.List;

/**
 * Stand-in for an application on the SKF crypto device: its PINs and its containers.
 */
public interface ILocalApplication {

    ResultCode SKF_ChangePIN(long pinType, String oldPin, String newPin, PLong retryCount);

    ResultCode SKF_UnblockPIN(String adminPin, String newUserPin, PLong retryCount);

    ResultCode SKF_CloseApplication();

    ILocalContainer SKF_CreateContainer(String name) throws SecureCoreException;

    ILocalContainer SKF_OpenContainer(String name) throws SecureCoreException;

    ResultCode SKF_DeleteContainer(String name);

    ResultCode SKF_EnumContainer(List<String> names);
}
