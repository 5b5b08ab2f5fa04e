package com.cntrust.securecore.interfaces;

import com.cntrust.securecore.bean.PLong;
import com.cntrust.securecore.bean.ResultCode;
import com.cntrust.securecore.exception.SecureCoreException;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the SKF crypto device stand-in: an application with its user and admin PINs (each with
 * MAX_RETRIES tries; a wrong PIN uses one up, the right one restores them, none left locks the
 * PIN) and its containers. A closed application refuses everything until it is opened again.
 */
class LocalApplication implements ILocalApplication {

    static final int ADMIN_TYPE = 0;
    static final int USER_TYPE = 1;
    static final int MAX_RETRIES = 10;

    final String name;
    boolean open = true;
    private String userPin;
    private String adminPin;
    private int userRetries = MAX_RETRIES;
    private int adminRetries = MAX_RETRIES;
    private final Map<String, LocalContainer> containers = new LinkedHashMap<String, LocalContainer>();

    LocalApplication(String name, String userPin, String adminPin) {
        this.name = name;
        this.userPin = userPin;
        this.adminPin = adminPin;
    }

    /**
     * PINs have 6 to 16 characters.
     */
    static void checkPinLength(String pin) throws SecureCoreException {
        if (pin == null || pin.length() < 6 || pin.length() > 16) {
            throw new SecureCoreException(ResultCode.SAR_PIN_LEN_RANGE, "PIN must have 6 to 16 characters");
        }
    }

    /**
     * Checks a PIN of the given type; retryCount (when given) gets the tries left.
     */
    ResultCode verifyPin(int type, String pin, PLong retryCount) {
        boolean user = type == USER_TYPE;
        int left = user ? userRetries : adminRetries;
        ResultCode result;
        if (left == 0) {
            result = ResultCode.SAR_PIN_LOCKED;
        } else if (pin != null && pin.equals(user ? userPin : adminPin)) {
            left = MAX_RETRIES;
            result = ResultCode.SAR_OK;
        } else {
            left--;
            result = left == 0 ? ResultCode.SAR_PIN_LOCKED : ResultCode.SAR_PIN_INCORRECT;
        }
        if (user) {
            userRetries = left;
        } else {
            adminRetries = left;
        }
        if (retryCount != null) {
            retryCount.setValue(left);
        }
        return result;
    }

    /**
     * Checks the user PIN, throwing when it is wrong or locked.
     */
    void checkUserPin(String pin) throws SecureCoreException {
        PLong left = new PLong();
        ResultCode r = verifyPin(USER_TYPE, pin, left);
        if (r != ResultCode.SAR_OK) {
            throw new SecureCoreException(r, "user PIN refused, " + left.getValue() + " tries left");
        }
    }

    @Override
    public ResultCode SKF_ChangePIN(long pinType, String oldPin, String newPin, PLong retryCount) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!open) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            if (pinType != USER_TYPE && pinType != ADMIN_TYPE) {
                return ResultCode.SAR_USER_TYPE_INVALID;
            }
            try {
                checkPinLength(newPin);
            } catch (SecureCoreException e) {
                return e.getError();
            }
            ResultCode r = verifyPin((int) pinType, oldPin, retryCount);
            if (r != ResultCode.SAR_OK) {
                return r;
            }
            if (pinType == USER_TYPE) {
                userPin = newPin;
            } else {
                adminPin = newPin;
            }
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ResultCode SKF_UnblockPIN(String adminPin, String newUserPin, PLong retryCount) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!open) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            try {
                checkPinLength(newUserPin);
            } catch (SecureCoreException e) {
                return e.getError();
            }
            ResultCode r = verifyPin(ADMIN_TYPE, adminPin, retryCount);
            if (r != ResultCode.SAR_OK) {
                return r;
            }
            userPin = newUserPin;
            userRetries = MAX_RETRIES;
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ResultCode SKF_CloseApplication() {
        synchronized (SecureCoreDevice.LOCK) {
            if (!open) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            open = false;
            for (LocalContainer container : containers.values()) {
                container.open = false;
            }
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ILocalContainer SKF_CreateContainer(String name) throws SecureCoreException {
        synchronized (SecureCoreDevice.LOCK) {
            checkOpen();
            SecureCoreDevice.checkName(name);
            if (containers.containsKey(name)) {
                throw new SecureCoreException(ResultCode.SAR_FAIL, "container " + name + " exists");
            }
            LocalContainer container = new LocalContainer(this, name);
            containers.put(name, container);
            return container;
        }
    }

    @Override
    public ILocalContainer SKF_OpenContainer(String name) throws SecureCoreException {
        synchronized (SecureCoreDevice.LOCK) {
            checkOpen();
            LocalContainer container = containers.get(name);
            if (container == null) {
                throw new SecureCoreException(ResultCode.SAR_FAIL, "no container " + name);
            }
            container.open = true;
            return container;
        }
    }

    @Override
    public ResultCode SKF_DeleteContainer(String name) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!open) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            LocalContainer container = containers.remove(name);
            if (container == null) {
                return ResultCode.SAR_FAIL;
            }
            container.open = false;
            return ResultCode.SAR_OK;
        }
    }

    @Override
    public ResultCode SKF_EnumContainer(List<String> names) {
        synchronized (SecureCoreDevice.LOCK) {
            if (!open) {
                return ResultCode.SAR_INVALIDHANDLEERR;
            }
            names.addAll(containers.keySet());
            return ResultCode.SAR_OK;
        }
    }

    private void checkOpen() throws SecureCoreException {
        if (!open) {
            throw new SecureCoreException(ResultCode.SAR_INVALIDHANDLEERR, "application " + name + " is closed");
        }
    }
}
