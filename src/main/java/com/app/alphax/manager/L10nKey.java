/*
 * Declares the app's localization keys as enum constants, one per piece of text. The comments
 * between them group the keys by screen or feature, but the grouping has no runtime effect.
 * allKeys returns a newly built array that names the constants by hand, separate from the
 * compiler-generated values(). ordinal() and values() follow declaration order, and name() returns
 * the identifier exactly as written. So moving, inserting or renaming a constant changes what
 * those methods return for that constant, and moving or inserting one also shifts the constants
 * after it.
 */
package com.app.alphax.manager;

/**
 * 本地化键
 */
public enum L10nKey {
    // 应用
    appTitle, appSubtitle,
    
    // 登录
    loginTitle, loggingIn, loginFailed,
    /**
     * logoutTitle has ordinal 5 because five constants, appTitle through loginFailed, precede it.
     * A new key placed above it would make it 6, which matters only to code that relies on
     * ordinal() or on array positions.
     */
    logoutTitle, logoutConfirm, logoutMessage, logoutAction,
    
    // 通用
    ok, cancel, confirm, close, back, done, retry, delete, download, reload,
    /**
     * Counting on from logoutTitle at 5, loading ends up at ordinal 19 and failed at 20. These
     * short generic keys are distinct from longer ones further down, such as loadingWait or
     * operationFailed. The compiler rejects two constants with the same identifier, so each name
     * here is unique within the enum.
     */
    loading, failed,
    
    // 设备状态
    deviceConnected, deviceDisconnected, deviceScanning, deviceConnecting,
    /**
     * deviceConnected and deviceConnectedStatus are separate constants, as are the statusIdle to
     * statusDisconnected keys below. Nothing in this enum maps one set onto the other.
     */
    deviceHandshaking, deviceHandshakeComplete, deviceInitializing, deviceReady,
    /**
     * deviceDisconnectedReason is a separate entry beside the plain deviceDisconnected key. The
     * choice between them is made outside this enum.
     */
    deviceDisconnectedReason, deviceConnectedStatus, deviceDisconnectedStatus,
    
    // 设备搜索
    searchDevice, devicesFound, rescan, scanCancelled,
    
    // 设备连接
    deviceNotFound, checkBluetooth, connectingDevice,
    /**
     * name() returns exactly "xDeviceStatus", and valueOf matches names case-sensitively. A string
     * with different casing makes valueOf throw IllegalArgumentException, and null makes it throw
     * NullPointerException.
     */
    initializingDevice, syncingSoundPackages, xDeviceStatus,
    
    // 导航
    navHome, navUpdate, navVehicle, navTechSupport, navSettings, navMyX,
    
    // 技术支持
    techSupport,
    
    // 连接状态
    statusIdle, statusScanning, statusConnecting, statusConnected,
    /**
     * The nine status keys from statusIdle to statusDisconnected are declared in one block, so
     * their ordinals are consecutive. A key inserted inside the block would break that run.
     */
    statusHandshaking, statusHandshakeDone, statusInitializing,
    statusReady, statusDisconnected,
    
    // 声浪设置
    addSoundInStore, addSound, selectSoundToStart,
    /**
     * activating here and activatingEllipsis further down are two separate keys, so changing or
     * removing one leaves the other untouched.
     */
    activating, startRoar, backfireEffect, timesUnit,
    totalVolume, idleIntensity, soundCorrection,
    
    // 车辆
    vehicleManagement, currentVehicle, myVehicle, changeVehicle, noVehicleSelected,
    /**
     * brandLabel through statusLabel are independent of the later picker keys such as
     * selectBrandPicker and selectBrandCount. Renaming one of them does not affect the others.
     */
    brandLabel, modelLabel, generationLabel, seriesLabel, statusLabel,
    vehicleInfo, yearLabel, deviceIdLabel, registrationDate,
    selectVehicleInfo, selectVehicle, confirmSelection,
    
    // 添加设备
    addDevice, addDeviceSubtitle, scanDevice, scanDeviceSubtitle,
    /**
     * unbindDevice and unbindDeviceSubtitle pair a title with a subtitle, as addDevice and
     * scanDevice do above. Each half is its own constant.
     */
    unbindDevice, unbindDeviceSubtitle, selectOtherModel,
    myDevice, deviceSerial, firmwareVersion, warrantyLabel, warrantyExpired,
    
    // 设置
    settingsTitle, formatDevice, logoutDevice, doFormat, formatting,
    /**
     * formatDevice, doFormat, formatting, formatDeviceBtn and deviceFormatting are five distinct
     * keys. Using the wrong one still gives a valid key, so the compiler cannot catch the mix-up.
     */
    doNotCloseApp, deviceOffline, formatWarning,
    /**
     * The logoutDevice keys are unrelated to the logoutTitle group near the top and to
     * confirmLogoutQuestion and confirmLogoutBtn further down, despite the shared wording.
     */
    logoutDeviceTitle, logoutDeviceConfirm, logoutDeviceQuestion,
    afterLogoutNote, languageTitle, exportLogs,
    exportLogsPreparing, exportLogsFailed,
    
    // 驾驶选择、应用更新与声浪
    driveSelect, nativeControl, checkAppUpdate, checkingAppUpdate, updateNow, appVersionFormat,
    /**
     * Keys ending in Format, such as appVersionFormat on the line above, are ordinary constants.
     * The enum itself records no placeholder count or argument types for them.
     */
    appAlreadyLatest, appUpdateAvailableTitle, appForceUpdateTitle, appUpdateAvailableMessage,
    appUpdateCheckFailed, appUpdateNoDownloadUrl, appUpdateOpenFailed,
    soundDownload, loadingSoundList, noSoundAvailable, pleaseLoginFirst,
    downloadSound, soundPackageTitle, soundPackageInstalled, fileCount, deletingPackage, downloadSoundAlert,
    deleteConfirmMsg, deleteFailed, deleteConfirmTitle, downloadTitle, writingComplete,
    writeFailed, getSoundListFailed, networkError, pleaseConnectX, writeCompleteMsg,
    downloadingSound, writingSound,
    /**
     * solidifying, syncingPreset, reconnecting and finalSync are declared in a row. Their order
     * here fixes only their relative ordinals, not any order of use.
     */
    solidifying, syncingPreset, reconnecting, finalSync,
    soundSettings, adjustVolume, classicEngine, sportExhaust,
    futureTech, selectSoundPackage,
    /**
     * The next group follows straight after this line, so ordinals continue without a gap.
     */
    soundPackageN, versionLabel, idVersionLabel,
    
    // CAN 写入
    canWriteTitle, pleaseSelectVehicle, canSelectGuide, vehicleType,
    generationOptional, seriesOptional, canMatchFound, fileName, fileSize,
    startWriteCAN, loadingCAN, loadCANFailed, pleaseSelect, pleaseSelectAbove,
    selectBrandPicker, selectModelPicker, selectGenerationPicker, selectSeriesPicker,
    /**
     * stagePreparefile is kept with its lower-case f, and name() returns it as written. These
     * seven stage keys, stagePreparefile through stageComplete, are separate from the seven
     * canStage keys declared later.
     */
    writeStepLabel, writeStep, writeLog, canWriteFailed, canWriteComplete, writing, ready, stagePreparefile,
    stageVerifyConn, stageReadDevice, stageUploadFile, stageBurnConfig,
    stageVerifyResult, stageComplete,
    loadingModel, loadFailed, mySound, installedSounds,
    noSoundPullRefresh, pleaseConnectDevice, versionMode,
    verifyingDeviceAuth, retryVerify, noMatchConfigTitle, noMatchConfigMessage,
    /**
     * evMode and sportMode are distinct from evSound and iceSound in the next group.
     */
    evMode, sportMode, tapToRetry, notSet, myCar, activatingEllipsis,
    
    // appStrings
    soundPackageHash,
    /**
     * Declaring one constant per line here changes nothing; only declaration order affects
     * ordinal() and values().
     */
    deleteFromDevice,
    confirmDownloadInstall,
    confirmInstall,
    uploadingToDevice,
    uploadComplete,
    burnSuccessSyncing,
    syncComplete,
    operationFailed,
    deviceRestarting,
    initComplete,
    connectionSuccess,
    reconnectingDevice,
    pleaseWait,
    autoReconnectFailed,
    deviceDisconnectedReconnecting,
    syncingSoundPacks,
    initSkippedSyncing,
    initCompleteSyncing,
    deviceHandshakeIncomplete,
    soundPackageSyncComplete,
    soundPackageSyncFailed,
    burnAndSyncSuccess,
    scanningDevices,
    /**
     * devicesFoundCount is a different constant from devicesFound near the top, just as
     * scanningDevices differs from deviceScanning.
     */
    devicesFoundCount,
    connectingTo,
    deviceAuth,
    authFailed,
    canBurnInProgress,
    canBurnFailed,
    noAuthorizedCanbin,
    vehicleModeSwitch,
    downloadComplete,
    preparingUpload,
    blePermissionTitle,
    blePermissionMessage,
    goToSettings,
    formatCommandFailed,
    /**
     * deviceNotConnected, deviceNotConnectedConnect and xNotConnectedError are three separate
     * keys, so each must be referenced by its exact name.
     */
    deviceNotConnected,
    couponSystem,
    loadingWait,
    lastSyncTime,
    refreshEntitlements,
    addResource,
    evSound,
    iceSound,
    resourceListNotLoaded,
    noResources,
    noAvailableResources,
    packageLabel,
    categoryLabel,
    filesLabel,
    downloadSelected,
    pleaseSelectResource,
    hint,
    validUntil,
    validUntilUnknown,
    resourceName,
    typeCategory,
    downloadBtn,
    copyLink,
    changeCar,
    formatDeviceBtn,
    
    // CAN 车辆相关
    loadingCanbin,
    /**
     * loadingCanbin and loadingCAN differ in case and wording. Enum names are case-sensitive, so
     * they are unrelated keys.
     */
    buildingVehicleTree,
    canbinLoadFailed,
    noAuthorizedCanbinMsg,
    vehicleDataLoadFailed,
    noAvailableVehicleData,
    /**
     * The selection keys follow brand, model, generation, series order, with selectBrandCount
     * through selectSeriesCount one per level. That order is declaration order only.
     */
    selectBrandCount,
    pleaseSelectBrandFirst,
    noBrandModels,
    selectModelCount,
    pleaseSelectModelFirst,
    noModelGenerations,
    selectGenerationCount,
    pleaseSelectGenerationFirst,
    noGenerationSeries,
    selectSeriesCount,
    pleaseSelectHint,
    pleaseSelectModel,
    pleaseSelectGeneration,
    pleaseSelectSeries,
    pleaseCompleteSelection,
    /**
     * defaultGeneration and defaultSeries are keys, not the default values themselves.
     */
    defaultGeneration,
    defaultSeries,
    confirmLogoutQuestion,
    logoutNeedRelogin,
    confirmLogoutBtn,
    deviceFormatting,
    formatWarningCountdown,
    
    // CAN写入页面
    canBurnTitle,
    canBurnStage,
    canBurningVehicleResource,
    
    // CAN写入阶段标签
    canStagePrepare,
    canStageVerifyConn,
    canStageReadDevice,
    canStageUpload,
    canStageBurn,
    canStageVerify,
    canStageComplete,
    
    // 删除按钮
    deleteBtn,
    
    // 声浪包标签
    soundPackageLabel,
    
    // 下载标题
    soundDownloadTitle,
    
    // 添加声浪按钮
    addSoundBtn,
    
    // 声浪未安装提示
    noSoundPacks,
    
    // 下载资源提示
    downloadingSoundResource,
    
    // 删除声浪提示
    deletingSoundPackage,
    
    // 登录页：登录按钮
    loginBtn,
    
    // 登录页：Google 登录按钮
    googleLoginBtn,
    
    // 登录页：游客登录按钮
    guestLoginBtn,
    
    // 选择操作
    selectAction,
    
    // 车辆业务：自动格式化设备标题
    autoFormatTitle,
    
    // 车辆业务：自动格式化设备消息
    autoFormatMessage,
    
    // 车辆业务：格式化新协议
    formatNewProtocol,
    
    // 车辆业务：格式化旧协议
    formatOldProtocol,
    
    // 通知标题
    noticeTitle,
    
    // 图片描述
    vehicleImageDesc,
    
    // 占位符
    placeholderDash,
    
    // 进度百分比
    progressPercent,
    
    // 未知设备
    unknownDevice,
    
    // 序列号格式
    serialFormat,
    
    // 固件版本格式
    firmwareFormat,
    
    // 带冒号的标签
    labelWithColon,
    
    // 重连尝试格式
    reconnectingAttemptFormat,

    // 省略号
    ellipsisText,
    /**
     * frameDownloading sits directly after ellipsisText under the same group comment, but it is
     * its own key.
     */
    frameDownloading,

    // 内部错误文案
    paramError,
    /**
     * The following error keys are separate from similarly worded ones above, such as
     * deviceNotConnected and deleteFailed.
     */
    deviceNotConnectedConnect,
    parseResourceFailed,
    soundFileIncomplete,
    uploadFailedMsg,
    deviceErrorMsg,
    cannotDeleteDeviceOffline,
    soundIdFormatError,

    // 声浪包与权益文案
    loadSoundPackFailed,
    cleaned,
    syncedSoundPacksCount,
    soundDownloadFailedRetry,
    /**
     * downloadExceptionFormat, loadingFormat and catalogTitleFormat below are plain constants like
     * the others. Any formatting they imply is outside this enum.
     */
    downloadExceptionFormat,
    entitlementsUpdated,
    usingCachedEntitlements,

    // 下载文案
    loadingFormat,
    loadFailedFormat,
    loadedCountFormat,
    missingDownloadLink,
    downloadFailedRetry,
    downloadQueueUnavailable,
    soundUrlIncomplete,
    cannotCopyMissingLink,
    clipboardUnavailable,
    catalogTitleFormat,

    // 登录错误文案
    googleLoginNoEmail,
    sessionExpiredRelogin,
    /**
     * googleLoginErrorCode, googleLoginSha1Hint and googleLoginNetworkHint are three independent
     * keys.
     */
    googleLoginErrorCode,
    googleLoginSha1Hint,
    googleLoginNetworkHint,
    invalidLoginInfo,
    loginDataError,
    missingSessionToken,

    // CAN 写入运行日志文案
    cannotVerifyCanbinAuth,
    canbinNotAuthorizedForAccount,
    retryBurningMsg,
    canbinDownloading,
    canbinFileDownloadFailed,
    canbinFilePrepared,
    verifyingXConn,
    xNotConnectedError,
    xConnOk,
    startingTransferProtocol,
    canbinProtocolFailed,
    fileTransferComplete,
    burnCommandSent,
    canConfigBurnComplete,
    canBurnSuccessMsg,
    canBurnRetryFailed,
    /**
     * transferProgressPercent and downloadProgressPercent are distinct from the general
     * progressPercent key declared earlier.
     */
    transferProgressPercent,
    downloadProgressPercent,
    commandFinalFailed,
    burnActivateMode,
    readDeviceCanConfig,
    startFileTransfer,
    sendFileMetadata,
    transferFileData,
    commitFileDone,
    confirmInstallCmd,
    burnProtocolComplete,
    blePermissionDenied,
    packageLimitReached,

    // 删除账户
    deleteAccountTitle,
    deleteAccountConfirmTitle,
    deleteAccountConfirmMessage,
    /**
     * The semicolon ends the constant list and is required because a method follows. A new key
     * goes before it, with this semicolon turned into a comma after deleteAccountConfirmBtn.
     */
    deleteAccountConfirmBtn;

    /**
     * Builds the key list from an explicit hand-written array rather than from values(). An entry
     * left out here is skipped by anything iterating this result, and a repeated entry would be
     * visited twice. The compiler checks neither case, so each new constant must be added both to
     * the declaration and to this list.
     */
    public static L10nKey[] allKeys() {
        // Each call allocates a new array, so a caller can reorder or overwrite its copy without
        // affecting other callers. Its length is the number of names written below, and nothing
        // compares it with the number of declared constants.
        return new L10nKey[]{
                appTitle, appSubtitle,
                loginTitle, loggingIn, loginFailed, logoutTitle, logoutConfirm,
                logoutMessage, logoutAction,
                ok, cancel, confirm, close, back, done, retry, delete, download, reload,
                loading, failed,
                deviceConnected, deviceDisconnected, deviceScanning, deviceConnecting,
                deviceHandshaking, deviceHandshakeComplete, deviceInitializing, deviceReady,
                deviceDisconnectedReason, deviceConnectedStatus, deviceDisconnectedStatus,
                searchDevice, devicesFound, rescan, scanCancelled,
                deviceNotFound, checkBluetooth, connectingDevice,
                initializingDevice, syncingSoundPackages, xDeviceStatus,
                navHome, navUpdate, navVehicle, navTechSupport, navSettings, navMyX,
                techSupport,
                statusIdle, statusScanning, statusConnecting, statusConnected,
                statusHandshaking, statusHandshakeDone, statusInitializing,
                statusReady, statusDisconnected,
                addSoundInStore, addSound, selectSoundToStart,
                activating, startRoar, backfireEffect, timesUnit,
                totalVolume, idleIntensity, soundCorrection,
                vehicleManagement, currentVehicle, myVehicle, changeVehicle, noVehicleSelected,
                brandLabel, modelLabel, generationLabel, seriesLabel, statusLabel,
                vehicleInfo, yearLabel, deviceIdLabel, registrationDate,
                selectVehicleInfo, selectVehicle, confirmSelection,
                addDevice, addDeviceSubtitle, scanDevice, scanDeviceSubtitle,
                unbindDevice, unbindDeviceSubtitle, selectOtherModel,
                myDevice, deviceSerial, firmwareVersion, warrantyLabel, warrantyExpired,
                settingsTitle, formatDevice, logoutDevice, doFormat, formatting,
                doNotCloseApp, deviceOffline, formatWarning,
                logoutDeviceTitle, logoutDeviceConfirm, logoutDeviceQuestion,
                afterLogoutNote, languageTitle, exportLogs,
                exportLogsPreparing, exportLogsFailed,
                driveSelect, nativeControl, checkAppUpdate, checkingAppUpdate, updateNow, appVersionFormat,
                appAlreadyLatest, appUpdateAvailableTitle, appForceUpdateTitle, appUpdateAvailableMessage,
                appUpdateCheckFailed, appUpdateNoDownloadUrl, appUpdateOpenFailed,
                soundDownload, loadingSoundList, noSoundAvailable, pleaseLoginFirst,
                downloadSound, soundPackageTitle, soundPackageInstalled, fileCount, deletingPackage, downloadSoundAlert,
                deleteConfirmMsg, deleteFailed, deleteConfirmTitle, downloadTitle, writingComplete,
                writeFailed, getSoundListFailed, networkError, pleaseConnectX, writeCompleteMsg,
                downloadingSound, writingSound,
                solidifying, syncingPreset, reconnecting, finalSync,
                soundSettings, adjustVolume, classicEngine, sportExhaust,
                futureTech, selectSoundPackage,
                soundPackageN, versionLabel, idVersionLabel,
                canWriteTitle, pleaseSelectVehicle, canSelectGuide, vehicleType,
                generationOptional, seriesOptional, canMatchFound, fileName, fileSize,
                startWriteCAN, loadingCAN, loadCANFailed, pleaseSelect, pleaseSelectAbove,
                selectBrandPicker, selectModelPicker, selectGenerationPicker, selectSeriesPicker,
                writeStepLabel, writeStep, writeLog, canWriteFailed, canWriteComplete, writing, ready,
                stagePreparefile, stageVerifyConn, stageReadDevice, stageUploadFile,
                stageBurnConfig, stageVerifyResult, stageComplete,
                loadingModel, loadFailed, mySound, installedSounds,
                noSoundPullRefresh, pleaseConnectDevice, versionMode,
                verifyingDeviceAuth, retryVerify, noMatchConfigTitle, noMatchConfigMessage,
                evMode, sportMode, tapToRetry, notSet, myCar, activatingEllipsis,
                soundPackageHash, deleteFromDevice, confirmDownloadInstall, confirmInstall,
                uploadingToDevice, uploadComplete, burnSuccessSyncing, syncComplete,
                operationFailed, deviceRestarting, initComplete, connectionSuccess,
                reconnectingDevice, pleaseWait, autoReconnectFailed, deviceDisconnectedReconnecting,
                syncingSoundPacks, initSkippedSyncing, initCompleteSyncing,
                deviceHandshakeIncomplete, soundPackageSyncComplete, soundPackageSyncFailed,
                burnAndSyncSuccess, scanningDevices, devicesFoundCount, connectingTo,
                deviceAuth, authFailed, canBurnInProgress, canBurnFailed, noAuthorizedCanbin,
                vehicleModeSwitch, downloadComplete, preparingUpload,
                blePermissionTitle, blePermissionMessage, goToSettings, formatCommandFailed, deviceNotConnected,
                couponSystem, loadingWait, lastSyncTime, refreshEntitlements, addResource,
                evSound, iceSound, resourceListNotLoaded, noResources, noAvailableResources,
                packageLabel, categoryLabel, filesLabel, downloadSelected, pleaseSelectResource,
                hint, validUntil, validUntilUnknown, resourceName, typeCategory, downloadBtn, copyLink,
                changeCar, formatDeviceBtn,
                loadingCanbin, buildingVehicleTree, canbinLoadFailed, noAuthorizedCanbinMsg,
                vehicleDataLoadFailed, noAvailableVehicleData, selectBrandCount, pleaseSelectBrandFirst,
                noBrandModels, selectModelCount, pleaseSelectModelFirst, noModelGenerations,
                selectGenerationCount, pleaseSelectGenerationFirst, noGenerationSeries, selectSeriesCount,
                pleaseSelectHint, pleaseSelectModel, pleaseSelectGeneration, pleaseSelectSeries,
                pleaseCompleteSelection, defaultGeneration, defaultSeries,
                confirmLogoutQuestion, logoutNeedRelogin, confirmLogoutBtn,
                deviceFormatting, formatWarningCountdown,
                canBurnTitle, canBurnStage, canBurningVehicleResource,
                canStagePrepare, canStageVerifyConn, canStageReadDevice, canStageUpload,
                canStageBurn, canStageVerify, canStageComplete,
                deleteBtn,
                soundPackageLabel,
                soundDownloadTitle,
                addSoundBtn,
                noSoundPacks,
                downloadingSoundResource,
                deletingSoundPackage,
                loginBtn,
                googleLoginBtn,
                guestLoginBtn,
                selectAction,
                autoFormatTitle, autoFormatMessage, formatNewProtocol, formatOldProtocol,
                noticeTitle, vehicleImageDesc,
                placeholderDash, progressPercent, unknownDevice, serialFormat,
                firmwareFormat, labelWithColon, reconnectingAttemptFormat,
                ellipsisText,
                frameDownloading,
                paramError, deviceNotConnectedConnect, parseResourceFailed, soundFileIncomplete,
                uploadFailedMsg, deviceErrorMsg, cannotDeleteDeviceOffline, soundIdFormatError,
                loadSoundPackFailed, cleaned, syncedSoundPacksCount, soundDownloadFailedRetry,
                downloadExceptionFormat, entitlementsUpdated, usingCachedEntitlements,
                loadingFormat, loadFailedFormat, loadedCountFormat, missingDownloadLink,
                downloadFailedRetry, downloadQueueUnavailable, soundUrlIncomplete, cannotCopyMissingLink,
                clipboardUnavailable, catalogTitleFormat,
                googleLoginNoEmail, sessionExpiredRelogin, googleLoginErrorCode,
                googleLoginSha1Hint, googleLoginNetworkHint, invalidLoginInfo, loginDataError, missingSessionToken,
                cannotVerifyCanbinAuth, canbinNotAuthorizedForAccount, retryBurningMsg, canbinDownloading,
                canbinFileDownloadFailed, canbinFilePrepared, verifyingXConn, xNotConnectedError, xConnOk,
                startingTransferProtocol, canbinProtocolFailed, fileTransferComplete, burnCommandSent,
                canConfigBurnComplete, canBurnSuccessMsg, canBurnRetryFailed, transferProgressPercent,
                downloadProgressPercent, commandFinalFailed, burnActivateMode, readDeviceCanConfig,
                startFileTransfer, sendFileMetadata, transferFileData, commitFileDone, confirmInstallCmd,
                burnProtocolComplete,
                blePermissionDenied, packageLimitReached,
                // 删除账户
                deleteAccountTitle, deleteAccountConfirmTitle, deleteAccountConfirmMessage, deleteAccountConfirmBtn
        };
    }
}
