package com.cntrust.securecore.interfaces;

import android.content.Context;

import com.cntrust.securecore.bean.ECCCipherBlob;
import com.cntrust.securecore.bean.ECCPublicKeyBlob;
import com.cntrust.securecore.bean.ECCSignatureBlob;
import com.cntrust.securecore.bean.ResultCode;
import com.cntrust.securecore.bean.ServerInfo;
import com.cntrust.securecore.exception.SecureCoreException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SKF crypto device (a secure module with a co-signing server): one device held
 * in memory. Its applications, containers, keys and certificates live as long as the app's
 * process; Initialize with another Application (a new process) finds the device empty. The
 * server's address and credentials are checked and kept, no server is contacted: the keys are made
 * on the device. Keys, signatures and encryption are SM2 (see Sm2).
 */
public class SecureCoreDevice implements ILocalDevice {

    // One lock for the device and all it holds, as the page's calls come on several threads.
    static final Object LOCK = new Object();

    private static SecureCoreDevice instance;

    private final Map<String, LocalApplication> applications = new LinkedHashMap<String, LocalApplication>();
    private Context owner;
    private boolean initialized;
    private String appAuthInfo;
    private String secrets;
    private List<ServerInfo> servers;

    public static SecureCoreDevice getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SecureCoreDevice();
            }
            return instance;
        }
    }

    @Override
    public void setServerAuthInfo(String appAuthInfo, String secrets, List<ServerInfo> servers) throws SecureCoreException {
        checkServerInfo(appAuthInfo, secrets, servers);
        synchronized (LOCK) {
            this.appAuthInfo = appAuthInfo;
            this.secrets = secrets;
            this.servers = new ArrayList<ServerInfo>(servers);
        }
    }

    /**
     * Throws unless the credentials are given and there is a server with an address and a port.
     */
    static void checkServerInfo(String appAuthInfo, String secrets, List<ServerInfo> servers) throws SecureCoreException {
        if (isEmpty(appAuthInfo) || isEmpty(secrets)) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR, "app auth info or secrets missing");
        }
        if (servers == null || servers.isEmpty()) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR, "no co-signing server");
        }
        for (ServerInfo server : servers) {
            if (server == null || isEmpty(server.getIP()) || server.getPort() == null
                    || server.getPort() < 1 || server.getPort() > 65535) {
                throw new SecureCoreException(ResultCode.SAR_INVALIDPARAMERR, "bad co-signing server address");
            }
        }
    }

    @Override
    public void Initialize(Context context) throws SecureCoreException {
        synchronized (LOCK) {
            if (appAuthInfo == null) {
                throw new SecureCoreException(ResultCode.SAR_NOTINITIALIZEERR, "server auth info not set");
            }
            Context app = context.getApplicationContext();
            if (owner != app) {
                applications.clear();
                owner = app;
            }
            initialized = true;
        }
    }

    @Override
    public ResultCode SKF_EnumApplication(List<String> names) {
        synchronized (LOCK) {
            if (!initialized) {
                return ResultCode.SAR_NOTINITIALIZEERR;
            }
            names.addAll(applications.keySet());
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ILocalApplication SKF_CreateApplication(String name, String userPin, String adminPin) throws SecureCoreException {
        synchronized (LOCK) {
            checkInitialized();
            checkName(name);
            if (applications.containsKey(name)) {
                throw new SecureCoreException(ResultCode.SAR_APPLICATION_EXISTS, "application " + name + " exists");
            }
            LocalApplication.checkPinLength(userPin);
            LocalApplication.checkPinLength(adminPin);
            LocalApplication app = new LocalApplication(name, userPin, adminPin);
            applications.put(name, app);
            return app;
        }
    }

    @Override
    public ILocalApplication SKF_OpenApplication(String name) throws SecureCoreException {
        synchronized (LOCK) {
            checkInitialized();
            LocalApplication app = applications.get(name);
            if (app == null) {
                throw new SecureCoreException(ResultCode.SAR_APPLICATION_NOT_EXISTS, "no application " + name);
            }
            app.open = true;
            return app;
        }
    }

    @Override
    public ResultCode SKF_ExtECCEncrypt(ECCPublicKeyBlob publicKey, byte[] plain, ECCCipherBlob cipher) {
        synchronized (LOCK) {
            if (!initialized) {
                return ResultCode.SAR_NOTINITIALIZEERR;
            }
        }
        if (plain == null || plain.length == 0 || cipher == null) {
            return ResultCode.SAR_INDATALENERR;
        }
        try {
            cipher.setCipher(Sm2.encrypt(Sm2.fromBlob(publicKey), plain));
            return ResultCode.SAR_OK;
        } catch (IllegalArgumentException e) {
            return ResultCode.SAR_INVALIDPARAMERR;
        } catch (Exception e) {
            return ResultCode.SAR_FAIL;
        }
    }

    @Override
    public ResultCode SKF_ECCHashAndVerify(ECCPublicKeyBlob publicKey, byte[] data, ECCSignatureBlob signature) {
        synchronized (LOCK) {
            if (!initialized) {
                return ResultCode.SAR_NOTINITIALIZEERR;
            }
        }
        if (data == null || signature == null || signature.getR() == null || signature.getS() == null) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
        byte[] rs = new byte[64];
        System.arraycopy(signature.getR(), 0, rs, 0, 32);
        System.arraycopy(signature.getS(), 0, rs, 32, 32);
        try {
            return Sm2.hashAndVerify(Sm2.fromBlob(publicKey), data, rs) ? ResultCode.SAR_OK : ResultCode.SAR_FAIL;
        } catch (IllegalArgumentException e) {
            return ResultCode.SAR_INVALIDPARAMERR;
        }
    }

    private void checkInitialized() throws SecureCoreException {
        if (!initialized) {
            throw new SecureCoreException(ResultCode.SAR_NOTINITIALIZEERR, "device not initialized");
        }
    }

    /**
     * Names of applications and containers: 1 to 32 characters.
     */
    static void checkName(String name) throws SecureCoreException {
        if (isEmpty(name) || name.length() > 32) {
            throw new SecureCoreException(ResultCode.SAR_NAMELENERR, "name must have 1 to 32 characters");
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
