package app.l10n;

import com.app.alphax.manager.LanguageManager.L10nKey;

import java.util.HashMap;

/**
 * Holds only static members and is never instantiated here. Every value passed to putRussianText
 * in this file is Russian text, despite the class name.
 */
public final class KoreanStrings {
    /**
     * Nothing in this class assigns this field, and populate() uses only static members, so it
     * stays null unless set from outside.
     */
    public static KoreanStrings instance;
    /**
     * A raw HashMap with no type arguments, so anything read from it comes back as Object and
     * callers must cast. It is static and final: the reference never changes, but its contents
     * can.
     */
    public static final HashMap translations = new HashMap<>();

    // Registers the Russian text for each localization key.
    public static void populate() {
        // ========== AUTH ==========
        putRussianText(L10nKey.appTitle, "Аудиосистема X");
        // Section banners are only for grouping. Each call registers one key independently, so
        // moving an entry between sections does not change behaviour.
        putRussianText(L10nKey.appSubtitle, "Платформа управления звуком автомобиля");
        putRussianText(L10nKey.loginTitle, "Вход");
        putRussianText(L10nKey.loggingIn, "Вход...");
        putRussianText(L10nKey.loginFailed, "Не удалось войти");
        putRussianText(L10nKey.logoutTitle, "Выход");
        putRussianText(L10nKey.logoutConfirm, "Выйти из аккаунта?");
        putRussianText(L10nKey.logoutMessage, "После выхода нужно войти снова");
        putRussianText(L10nKey.logoutAction, "Выйти");
        putRussianText(L10nKey.deleteAccountTitle, "Удалить аккаунт");
        putRussianText(L10nKey.deleteAccountConfirmTitle, "Удалить аккаунт?");
        // The message is wrapped across two source lines only for width. It is one string literal
        // with no placeholder.
        putRussianText(L10nKey.deleteAccountConfirmMessage,
                "После удаления данные аккаунта будут удалены навсегда и не смогут быть восстановлены.");
        putRussianText(L10nKey.deleteAccountConfirmBtn, "Подтвердить удаление");

        // ========== COMMON ==========
        putRussianText(L10nKey.ok, "OK");
        putRussianText(L10nKey.cancel, "Отмена");
        putRussianText(L10nKey.confirm, "Подтвердить");
        putRussianText(L10nKey.close, "Закрыть");
        putRussianText(L10nKey.back, "Назад");
        putRussianText(L10nKey.done, "Готово");
        putRussianText(L10nKey.retry, "Повторить");
        putRussianText(L10nKey.delete, "Удалить");
        putRussianText(L10nKey.download, "Скачать");
        putRussianText(L10nKey.reload, "Обновить");
        putRussianText(L10nKey.loading, "Загрузка...");
        putRussianText(L10nKey.failed, "Ошибка");

        // ========== CAR DEVICE BOX ==========
        putRussianText(L10nKey.deviceConnected, "Подключено");
        putRussianText(L10nKey.deviceDisconnected, "Не подключено");
        putRussianText(L10nKey.deviceScanning, "Сканирование...");
        putRussianText(L10nKey.deviceConnecting, "Подключение...");
        putRussianText(L10nKey.deviceHandshaking, "Обмен данными...");
        putRussianText(L10nKey.deviceHandshakeComplete, "Обмен данными завершен");
        putRussianText(L10nKey.deviceInitializing, "Инициализация...");
        putRussianText(L10nKey.deviceReady, "Готово");
        // %s takes the disconnect reason as text. For example, the reason "timeout" gives
        // "Отключено: timeout". statusDisconnected uses the same pattern under a separate key.
        putRussianText(L10nKey.deviceDisconnectedReason, "Отключено: %s");
        putRussianText(L10nKey.deviceConnectedStatus, "Устройство подключено");
        putRussianText(L10nKey.deviceDisconnectedStatus, "Устройство не подключено");

        putRussianText(L10nKey.searchDevice, "Найти устройство");
        // %d needs an integer argument. For example, 3 gives "Найдено устройств X: 3". Passing a
        // String to %d makes String.format throw IllegalFormatConversionException.
        putRussianText(L10nKey.devicesFound, "Найдено устройств X: %d");
        putRussianText(L10nKey.rescan, "Сканировать снова");
        putRussianText(L10nKey.scanCancelled, "Сканирование отменено");
        putRussianText(L10nKey.deviceNotFound, "Устройство не найдено");
        putRussianText(L10nKey.checkBluetooth, "Проверьте Bluetooth-соединение");
        putRussianText(L10nKey.connectingDevice, "Подключение...");
        putRussianText(L10nKey.initializingDevice, "Инициализация...");
        putRussianText(L10nKey.syncingSoundPackages, "Синхронизация звуковых пакетов...");
        putRussianText(L10nKey.xDeviceStatus, "Устройство X: %s");

        // ========== NAVIGATION ==========
        putRussianText(L10nKey.navHome, "Главная");
        putRussianText(L10nKey.navUpdate, "Проверить обновления");
        putRussianText(L10nKey.navVehicle, "Авто");
        putRussianText(L10nKey.navTechSupport, "Поддержка");
        putRussianText(L10nKey.navSettings, "Настройки");
        putRussianText(L10nKey.navMyX, "Мой X");
        putRussianText(L10nKey.techSupport, "Поддержка");

        // ========== CONNECTION STATUS ==========
        putRussianText(L10nKey.statusIdle, "Не подключено");
        putRussianText(L10nKey.statusScanning, "Сканирование...");
        putRussianText(L10nKey.statusConnecting, "Подключение...");
        putRussianText(L10nKey.statusConnected, "Подключено");
        putRussianText(L10nKey.statusHandshaking, "Обмен данными...");
        putRussianText(L10nKey.statusHandshakeDone, "Обмен завершен");
        putRussianText(L10nKey.statusInitializing, "Инициализация...");
        putRussianText(L10nKey.statusReady, "Готово");
        putRussianText(L10nKey.statusDisconnected, "Отключено: %s");

        // ========== HOME PAGE ==========
        putRussianText(L10nKey.addSoundInStore, "В магазине");
        putRussianText(L10nKey.addSound, "Добавить звук");
        putRussianText(L10nKey.selectSoundToStart, "Выберите звуковой пакет для начала");
        putRussianText(L10nKey.activating, "Активация...");
        putRussianText(L10nKey.startRoar, "Звук запуска");
        putRussianText(L10nKey.backfireEffect, "Эффект прострела");
        putRussianText(L10nKey.timesUnit, "раз");
        putRussianText(L10nKey.totalVolume, "Общая громкость");
        putRussianText(L10nKey.idleIntensity, "Интенсивность холостого хода");
        putRussianText(L10nKey.soundCorrection, "Компенсация звука");

        // ========== VEHICLE PAGE ==========
        putRussianText(L10nKey.vehicleManagement, "Управление автомобилем");
        putRussianText(L10nKey.currentVehicle, "Текущий автомобиль");
        putRussianText(L10nKey.myVehicle, "Мой автомобиль");
        putRussianText(L10nKey.changeVehicle, "Сменить автомобиль");
        putRussianText(L10nKey.noVehicleSelected, "Автомобиль не выбран");
        putRussianText(L10nKey.brandLabel, "Марка");
        putRussianText(L10nKey.modelLabel, "Модель");
        putRussianText(L10nKey.generationLabel, "Поколение");
        putRussianText(L10nKey.seriesLabel, "Серия");
        putRussianText(L10nKey.statusLabel, "Статус");
        putRussianText(L10nKey.vehicleInfo, "Информация об авто");
        putRussianText(L10nKey.yearLabel, "Год");
        putRussianText(L10nKey.deviceIdLabel, "ID устройства");
        putRussianText(L10nKey.registrationDate, "Дата регистрации");
        putRussianText(L10nKey.selectVehicleInfo, "Выберите информацию об авто");
        putRussianText(L10nKey.selectVehicle, "Выберите автомобиль");
        putRussianText(L10nKey.confirmSelection, "Подтвердить выбор");

        // ========== BIND DEVICE PAGE ==========
        putRussianText(L10nKey.addDevice, "Добавить устройство");
        putRussianText(L10nKey.addDeviceSubtitle, "Подключите новое устройство X");
        putRussianText(L10nKey.scanDevice, "Сканировать устройство");
        putRussianText(L10nKey.scanDeviceSubtitle, "Найти ближайшее устройство X");
        putRussianText(L10nKey.unbindDevice, "Отвязать устройство");
        putRussianText(L10nKey.unbindDeviceSubtitle, "Удалить привязку текущего устройства");
        putRussianText(L10nKey.selectOtherModel, "Выбрать другую модель");
        putRussianText(L10nKey.myDevice, "Мое устройство");
        putRussianText(L10nKey.deviceSerial, "Серийный номер");
        putRussianText(L10nKey.firmwareVersion, "Версия прошивки");
        putRussianText(L10nKey.warrantyLabel, "Гарантия");
        putRussianText(L10nKey.warrantyExpired, "Истекла");

        // ========== SETTINGS ==========
        putRussianText(L10nKey.settingsTitle, "Настройки");
        putRussianText(L10nKey.formatDevice, "Форматировать устройство");
        putRussianText(L10nKey.logoutDevice, "Выйти из устройства");
        putRussianText(L10nKey.doFormat, "Форматировать");
        putRussianText(L10nKey.formatting, "Форматирование...");
        putRussianText(L10nKey.doNotCloseApp, "Не закрывайте приложение");
        putRussianText(L10nKey.deviceOffline, "Устройство не в сети");
        putRussianText(L10nKey.formatWarning, "Форматирование удалит все данные устройства. Продолжить?");
        putRussianText(L10nKey.logoutDeviceTitle, "Выйти из устройства");
        putRussianText(L10nKey.logoutDeviceConfirm, "После выхода потребуется повторное подключение.");
        putRussianText(L10nKey.logoutDeviceQuestion, "Выйти из текущего устройства?");
        putRussianText(L10nKey.afterLogoutNote, "После выхода нужно снова подключить устройство.");
        putRussianText(L10nKey.languageTitle, "Язык");
        // Left in Latin script as a feature name. Changing it here changes only this key's display
        // text.
        putRussianText(L10nKey.driveSelect, "Drive Select");
        putRussianText(L10nKey.nativeControl, "Штатное управление");
        putRussianText(L10nKey.checkAppUpdate, "Проверить обновления");
        putRussianText(L10nKey.checkingAppUpdate, "Проверка обновлений...");
        putRussianText(L10nKey.updateNow, "Обновить");
        // The "v" is part of the pattern, so the argument should be the bare version. "1.2.0"
        // gives "v1.2.0", while passing "v1.2.0" would show "vv1.2.0".
        putRussianText(L10nKey.appVersionFormat, "v%s");
        // Same bare-version rule as appVersionFormat. "2.0.1" gives "Текущая версия v2.0.1 уже
        // последняя."
        putRussianText(L10nKey.appAlreadyLatest, "Текущая версия v%s уже последняя.");
        putRussianText(L10nKey.appUpdateAvailableTitle, "Доступно обновление");
        putRussianText(L10nKey.appForceUpdateTitle, "Требуется обновление");
        // Two %s placeholders filled in order: current version first, then new version. With "1.0"
        // and "1.1" the result is two lines, "Текущая версия: v1.0" and "Новая версия: v1.1",
        // split by the embedded \n.
        putRussianText(L10nKey.appUpdateAvailableMessage, "Текущая версия: v%s\nНовая версия: v%s");
        putRussianText(L10nKey.appUpdateCheckFailed, "Не удалось проверить обновление: %s");
        putRussianText(L10nKey.appUpdateNoDownloadUrl, "Ссылка для скачивания отсутствует.");
        putRussianText(L10nKey.appUpdateOpenFailed, "Не удалось открыть ссылку обновления");

        // ========== SOUND DOWNLOAD ==========
        putRussianText(L10nKey.soundDownload, "Загрузка звуков");
        putRussianText(L10nKey.loadingSoundList, "Загрузка списка звуков...");
        putRussianText(L10nKey.noSoundAvailable, "Нет доступных звуков");
        putRussianText(L10nKey.pleaseLoginFirst, "Сначала войдите");
        putRussianText(L10nKey.downloadSound, "Скачать звук");
        // Takes an integer package number. For example, 12 gives "Звуковой пакет 12".
        // soundPackageN below uses the identical pattern under its own key.
        putRussianText(L10nKey.soundPackageTitle, "Звуковой пакет %d");
        putRussianText(L10nKey.soundPackageInstalled, "Установлено");
        putRussianText(L10nKey.fileCount, "Файлов: %d");
        putRussianText(L10nKey.deletingPackage, "Удаление пакета...");
        putRussianText(L10nKey.downloadSoundAlert, "Скачать и установить этот звуковой пакет?");
        // The inner quotes are escaped so the package name appears quoted. For example, "Sport"
        // gives: Удалить "Sport"?
        putRussianText(L10nKey.deleteConfirmMsg, "Удалить \"%s\"?");
        putRussianText(L10nKey.deleteFailed, "Не удалось удалить");
        putRussianText(L10nKey.deleteConfirmTitle, "Подтвердите удаление");
        putRussianText(L10nKey.downloadTitle, "Загрузка");

        // ========== SOUND DOWNLOAD MESSAGES ==========
        putRussianText(L10nKey.writingComplete, "Запись завершена");
        putRussianText(L10nKey.writeFailed, "Ошибка записи: %s");
        putRussianText(L10nKey.getSoundListFailed, "Не удалось получить список звуков");
        putRussianText(L10nKey.networkError, "Ошибка сети: %s");
        putRussianText(L10nKey.pleaseConnectX, "Подключите устройство X");
        putRussianText(L10nKey.writeCompleteMsg, "%s записан успешно");
        putRussianText(L10nKey.downloadingSound, "Загрузка звука...");
        putRussianText(L10nKey.writingSound, "Запись звука...");
        putRussianText(L10nKey.solidifying, "Фиксация...");
        putRussianText(L10nKey.syncingPreset, "Синхронизация пресета...");
        putRussianText(L10nKey.reconnecting, "Повторное подключение...");
        putRussianText(L10nKey.finalSync, "Финальная синхронизация...");

        // ========== SOUND SETTINGS ==========
        putRussianText(L10nKey.soundSettings, "Настройки звука");
        putRussianText(L10nKey.adjustVolume, "Настроить громкость");
        putRussianText(L10nKey.classicEngine, "Классический двигатель");
        putRussianText(L10nKey.sportExhaust, "Спортивный выхлоп");
        putRussianText(L10nKey.futureTech, "Будущее");
        putRussianText(L10nKey.selectSoundPackage, "Выберите звуковой пакет");
        putRussianText(L10nKey.soundPackageN, "Звуковой пакет %d");

        // ========== COMMON LABELS ==========
        putRussianText(L10nKey.soundPackageLabel, "Звуковой пакет");
        putRussianText(L10nKey.versionLabel, "Версия: %s");
        // Argument order is fixed: an integer ID, then a version string. For example, 7 and "1.3"
        // give "ID: 7 | Версия: 1.3". Swapping the argument types throws at format time.
        putRussianText(L10nKey.idVersionLabel, "ID: %d | Версия: %s");
        // The limit of 30 is literal text, not a placeholder. If the allowed package count
        // changes, this message must be edited by hand to match.
        putRussianText(L10nKey.packageLimitReached,
                "Достигнут лимит 30 установленных звуковых пакетов. Удалите ненужные пакеты перед загрузкой.");

        // ========== CAN WRITE ==========
        putRussianText(L10nKey.canWriteTitle, "Запись CAN");
        putRussianText(L10nKey.pleaseSelectVehicle, "Выберите автомобиль");
        putRussianText(L10nKey.canSelectGuide, "Выберите марку, модель и поколение автомобиля");
        putRussianText(L10nKey.vehicleType, "Тип автомобиля");
        putRussianText(L10nKey.generationOptional, "Поколение (необязательно)");
        putRussianText(L10nKey.seriesOptional, "Серия (необязательно)");
        putRussianText(L10nKey.canMatchFound, "Найдена подходящая CAN-конфигурация");
        putRussianText(L10nKey.fileName, "Имя файла");
        putRussianText(L10nKey.fileSize, "Размер файла");
        putRussianText(L10nKey.startWriteCAN, "Начать запись CAN");
        putRussianText(L10nKey.loadingCAN, "Загрузка списка CAN...");
        putRussianText(L10nKey.loadCANFailed, "Не удалось загрузить список CAN. Проверьте сеть и повторите.");
        putRussianText(L10nKey.pleaseSelect, "Выберите");
        putRussianText(L10nKey.pleaseSelectAbove, "Сначала выберите пункт выше");
        putRussianText(L10nKey.selectBrandPicker, "Выберите марку");
        putRussianText(L10nKey.selectModelPicker, "Выберите модель");
        putRussianText(L10nKey.selectGenerationPicker, "Выберите поколение");
        putRussianText(L10nKey.selectSeriesPicker, "Выберите серию");
        putRussianText(L10nKey.writeStepLabel, "Текущий шаг");
        // Two integers, current step then total. For example, 2 and 6 give "Шаг 2/6".
        putRussianText(L10nKey.writeStep, "Шаг %d/%d");
        putRussianText(L10nKey.writeLog, "Журнал записи");
        putRussianText(L10nKey.canWriteFailed, "Ошибка записи");
        putRussianText(L10nKey.canWriteComplete, "Запись завершена");
        putRussianText(L10nKey.writing, "Запись...");
        putRussianText(L10nKey.ready, "Подготовка...");
        putRussianText(L10nKey.stagePreparefile, "Запись ресурсов автомобиля...");
        putRussianText(L10nKey.stageVerifyConn, "Проверка подключения...");
        putRussianText(L10nKey.stageReadDevice, "Чтение устройства...");
        putRussianText(L10nKey.stageUploadFile, "Загрузка файла...");
        putRussianText(L10nKey.stageBurnConfig, "Запись конфигурации...");
        putRussianText(L10nKey.stageVerifyResult, "Проверка результата...");
        putRussianText(L10nKey.stageComplete, "Готово");

        // ========== MISC MESSAGES ==========
        putRussianText(L10nKey.loadingModel, "Загрузка модели...");
        putRussianText(L10nKey.loadFailed, "Ошибка загрузки");
        putRussianText(L10nKey.mySound, "Мой звук");
        putRussianText(L10nKey.installedSounds, "Установленные звуки");
        putRussianText(L10nKey.noSoundPullRefresh, "Звуковых пакетов нет. Потяните вниз для обновления.");
        putRussianText(L10nKey.pleaseConnectDevice, "Сначала подключите устройство");
        // Both arguments are strings: version first, then mode name. For example, "1.0" and "EV"
        // give "Версия: 1.0 | Режим: EV".
        putRussianText(L10nKey.versionMode, "Версия: %s | Режим: %s");
        putRussianText(L10nKey.verifyingDeviceAuth, "Проверка авторизации устройства...");
        putRussianText(L10nKey.retryVerify, "Проверить снова");
        putRussianText(L10nKey.noMatchConfigTitle, "Подходящая конфигурация не найдена");
        putRussianText(L10nKey.noMatchConfigMessage,
                "Для этого автомобиля нет CAN-файла. Обратитесь в поддержку или выберите другую модель.");
        putRussianText(L10nKey.evMode, "Режим EV");
        putRussianText(L10nKey.sportMode, "Режим Sport");
        putRussianText(L10nKey.tapToRetry, "Нажмите, чтобы повторить");
        putRussianText(L10nKey.notSet, "Не задано");
        putRussianText(L10nKey.myCar, "Мой автомобиль");
        putRussianText(L10nKey.activatingEllipsis, "Активация...");
        // The # is literal text before the number. For example, 4 gives "Звуковой пакет #4".
        putRussianText(L10nKey.soundPackageHash, "Звуковой пакет #%d");
        putRussianText(L10nKey.deleteFromDevice, "Удалить с устройства");
        putRussianText(L10nKey.confirmDownloadInstall, "Скачать и установить?");
        putRussianText(L10nKey.confirmInstall, "Подтвердить установку");
        putRussianText(L10nKey.uploadingToDevice, "Загрузка на устройство...");
        putRussianText(L10nKey.uploadComplete, "Загрузка завершена");
        putRussianText(L10nKey.burnSuccessSyncing, "Запись успешна, синхронизация...");
        putRussianText(L10nKey.syncComplete, "Синхронизация завершена");
        putRussianText(L10nKey.operationFailed, "Операция не выполнена");
        putRussianText(L10nKey.deviceRestarting, "Устройство перезапускается...");
        putRussianText(L10nKey.initComplete, "Инициализация завершена");
        putRussianText(L10nKey.connectionSuccess, "Подключение успешно");
        putRussianText(L10nKey.reconnectingDevice, "Повторное подключение устройства...");
        putRussianText(L10nKey.pleaseWait, "Подождите...");
        putRussianText(L10nKey.autoReconnectFailed, "Автоподключение не удалось");
        putRussianText(L10nKey.deviceDisconnectedReconnecting, "Устройство отключено, повторное подключение...");
        putRussianText(L10nKey.syncingSoundPacks, "Синхронизация звуковых пакетов...");
        putRussianText(L10nKey.initSkippedSyncing, "Инициализация пропущена, синхронизация...");
        putRussianText(L10nKey.initCompleteSyncing, "Инициализация завершена, синхронизация...");
        putRussianText(L10nKey.deviceHandshakeIncomplete, "Обмен данными не завершен");
        putRussianText(L10nKey.soundPackageSyncComplete, "Синхронизация звуковых пакетов завершена");
        putRussianText(L10nKey.soundPackageSyncFailed, "Синхронизация звуковых пакетов не удалась");
        putRussianText(L10nKey.burnAndSyncSuccess, "Запись и синхронизация успешны");
        putRussianText(L10nKey.scanningDevices, "Сканирование устройств...");
        putRussianText(L10nKey.devicesFoundCount, "Найдено устройств: %d");
        putRussianText(L10nKey.connectingTo, "Подключение к %s...");
        putRussianText(L10nKey.deviceAuth, "Авторизация устройства");
        putRussianText(L10nKey.authFailed, "Авторизация не удалась");
        putRussianText(L10nKey.canBurnInProgress, "Идет запись CAN");
        putRussianText(L10nKey.canBurnFailed, "Ошибка записи CAN");
        putRussianText(L10nKey.noAuthorizedCanbin, "Нет авторизованного CANBIN");
        putRussianText(L10nKey.vehicleModeSwitch, "Переключение режима автомобиля");
        putRussianText(L10nKey.downloadComplete, "Загрузка завершена");
        putRussianText(L10nKey.preparingUpload, "Подготовка к загрузке...");
        putRussianText(L10nKey.blePermissionTitle, "Требуется разрешение Bluetooth");
        putRussianText(L10nKey.blePermissionMessage, "Разрешите Bluetooth для поиска и подключения устройства.");
        putRussianText(L10nKey.goToSettings, "Перейти в настройки");
        putRussianText(L10nKey.formatCommandFailed, "Команда форматирования не выполнена");
        putRussianText(L10nKey.deviceNotConnected, "Устройство не подключено");
        putRussianText(L10nKey.couponSystem, "Система ресурсов");
        putRussianText(L10nKey.loadingWait, "Загрузка, подождите...");
        putRussianText(L10nKey.lastSyncTime, "Последняя синхронизация");
        putRussianText(L10nKey.refreshEntitlements, "Обновить права");
        putRussianText(L10nKey.addResource, "Добавить ресурс");
        putRussianText(L10nKey.evSound, "EV-звук");
        putRussianText(L10nKey.iceSound, "Звук ДВС");
        putRussianText(L10nKey.resourceListNotLoaded, "Список ресурсов не загружен");
        putRussianText(L10nKey.noResources, "Нет ресурсов");
        putRussianText(L10nKey.noAvailableResources, "Нет доступных ресурсов");
        putRussianText(L10nKey.packageLabel, "Пакет");
        putRussianText(L10nKey.categoryLabel, "Категория");
        putRussianText(L10nKey.filesLabel, "Файлы");
        putRussianText(L10nKey.downloadSelected, "Скачать выбранное");
        putRussianText(L10nKey.pleaseSelectResource, "Выберите ресурс");
        putRussianText(L10nKey.hint, "Подсказка");
        putRussianText(L10nKey.validUntil, "Действует до");
        putRussianText(L10nKey.validUntilUnknown, "Срок неизвестен");
        putRussianText(L10nKey.resourceName, "Название ресурса");
        putRussianText(L10nKey.typeCategory, "Тип/категория");
        putRussianText(L10nKey.downloadBtn, "Скачать");
        putRussianText(L10nKey.copyLink, "Копировать ссылку");
        putRussianText(L10nKey.changeCar, "Сменить авто");
        putRussianText(L10nKey.formatDeviceBtn, "Форматировать");
        putRussianText(L10nKey.loadingCanbin, "Загрузка CANBIN...");
        putRussianText(L10nKey.buildingVehicleTree, "Построение дерева автомобилей...");
        putRussianText(L10nKey.canbinLoadFailed, "Не удалось загрузить CANBIN");
        putRussianText(L10nKey.noAuthorizedCanbinMsg, "Нет авторизованной CANBIN-конфигурации");
        putRussianText(L10nKey.vehicleDataLoadFailed, "Не удалось загрузить данные авто");
        putRussianText(L10nKey.noAvailableVehicleData, "Нет доступных данных авто");
        putRussianText(L10nKey.selectBrandCount, "Выберите марку (%d)");
        putRussianText(L10nKey.pleaseSelectBrandFirst, "Сначала выберите марку");
        putRussianText(L10nKey.noBrandModels, "Нет моделей этой марки");
        putRussianText(L10nKey.selectModelCount, "Выберите модель (%d)");
        putRussianText(L10nKey.pleaseSelectModelFirst, "Сначала выберите модель");
        putRussianText(L10nKey.noModelGenerations, "Нет поколений этой модели");
        putRussianText(L10nKey.selectGenerationCount, "Выберите поколение (%d)");
        putRussianText(L10nKey.pleaseSelectGenerationFirst, "Сначала выберите поколение");
        putRussianText(L10nKey.noGenerationSeries, "Нет серий этого поколения");
        putRussianText(L10nKey.selectSeriesCount, "Выберите серию (%d)");
        putRussianText(L10nKey.pleaseSelectHint, "Пожалуйста, выберите");
        putRussianText(L10nKey.pleaseSelectModel, "Выберите модель");
        putRussianText(L10nKey.pleaseSelectGeneration, "Выберите поколение");
        putRussianText(L10nKey.pleaseSelectSeries, "Выберите серию");
        putRussianText(L10nKey.pleaseCompleteSelection, "Завершите выбор");
        putRussianText(L10nKey.defaultGeneration, "Поколение по умолчанию");
        putRussianText(L10nKey.defaultSeries, "Серия по умолчанию");
        putRussianText(L10nKey.confirmLogoutQuestion, "Выйти?");
        putRussianText(L10nKey.logoutNeedRelogin, "После выхода нужно войти снова");
        putRussianText(L10nKey.confirmLogoutBtn, "Подтвердить выход");
        putRussianText(L10nKey.deviceFormatting, "Устройство форматируется");
        // One integer for the seconds remaining. For example, 5 gives "Форматирование начнется
        // через 5 с".
        putRussianText(L10nKey.formatWarningCountdown, "Форматирование начнется через %d с");
        putRussianText(L10nKey.canBurnTitle, "Запись CAN");
        putRussianText(L10nKey.canBurnStage, "Этап записи CAN");
        putRussianText(L10nKey.canBurningVehicleResource, "Запись ресурсов автомобиля...");
        putRussianText(L10nKey.canStagePrepare, "Подготовка");
        putRussianText(L10nKey.canStageVerifyConn, "Проверка подключения");
        putRussianText(L10nKey.canStageReadDevice, "Чтение устройства");
        putRussianText(L10nKey.canStageUpload, "Загрузка");
        putRussianText(L10nKey.canStageBurn, "Запись");
        putRussianText(L10nKey.canStageVerify, "Проверка");
        putRussianText(L10nKey.canStageComplete, "Готово");
        putRussianText(L10nKey.deleteBtn, "Удалить");
        putRussianText(L10nKey.soundDownloadTitle, "Загрузка звуков");
        putRussianText(L10nKey.addSoundBtn, "Добавить звук");
        putRussianText(L10nKey.noSoundPacks, "Нет звуковых пакетов");
        putRussianText(L10nKey.downloadingSoundResource, "Загрузка звукового ресурса...");
        putRussianText(L10nKey.deletingSoundPackage, "Удаление звукового пакета...");
        putRussianText(L10nKey.loginBtn, "Войти");
        putRussianText(L10nKey.googleLoginBtn, "Войти через Google");
        putRussianText(L10nKey.guestLoginBtn, "Гостевой вход");
        putRussianText(L10nKey.selectAction, "Выберите действие");
        putRussianText(L10nKey.autoFormatTitle, "Выберите способ форматирования");
        putRussianText(L10nKey.autoFormatMessage, "Выберите протокол форматирования устройства.");
        putRussianText(L10nKey.formatNewProtocol, "Новый протокол");
        putRussianText(L10nKey.formatOldProtocol, "Старый протокол");
        putRussianText(L10nKey.noticeTitle, "Уведомления");
        putRussianText(L10nKey.vehicleImageDesc, "Изображение автомобиля");

        // ========== ADDITIONAL COMMON MESSAGES ==========
        putRussianText(L10nKey.placeholderDash, "--");
        // %% produces a single literal percent sign after the integer. For example, 42 gives
        // "42%". Showing this value without formatting would display the raw "%d%%".
        putRussianText(L10nKey.progressPercent, "%d%%");
        putRussianText(L10nKey.unknownDevice, "Неизвестное устройство");
        putRussianText(L10nKey.serialFormat, "Серийный номер: %s");
        putRussianText(L10nKey.firmwareFormat, "Прошивка: %s");
        // Appends a colon to any label. For example, "Марка" gives "Марка:".
        putRussianText(L10nKey.labelWithColon, "%s:");
        // Current attempt, then maximum attempts, both integers. For example, 2 and 5 give
        // "Повторное подключение 2/5...".
        putRussianText(L10nKey.reconnectingAttemptFormat, "Повторное подключение %d/%d...");
        putRussianText(L10nKey.ellipsisText, "...");
        putRussianText(L10nKey.frameDownloading, "Загрузка...");
        putRussianText(L10nKey.paramError, "Ошибка параметров");
        putRussianText(L10nKey.deviceNotConnectedConnect,
                "Устройство X не подключено. Подключите его на главной странице.");
        putRussianText(L10nKey.parseResourceFailed, "Не удалось разобрать список ресурсов");
        // Found count first, then expected count. For example, 3 and 5 give "Файлы звукового
        // пакета неполные: найдено 3/5".
        putRussianText(L10nKey.soundFileIncomplete, "Файлы звукового пакета неполные: найдено %d/%d");
        putRussianText(L10nKey.uploadFailedMsg, "Ошибка загрузки: %s");
        putRussianText(L10nKey.deviceErrorMsg, "Ошибка устройства: %s");
        putRussianText(L10nKey.cannotDeleteDeviceOffline, "Устройство X не подключено. Удаление невозможно.");
        putRussianText(L10nKey.soundIdFormatError, "Неверный формат ID звукового пакета");
        putRussianText(L10nKey.loadSoundPackFailed, "Не удалось загрузить звуковой пакет: %s");
        putRussianText(L10nKey.cleaned, "Очищено");
        putRussianText(L10nKey.syncedSoundPacksCount, "Синхронизировано установленных пакетов: %d");
        putRussianText(L10nKey.soundDownloadFailedRetry, "Не удалось скачать звуковой пакет. Повторите попытку.");
        putRussianText(L10nKey.downloadExceptionFormat, "Исключение при загрузке: %s");
        putRussianText(L10nKey.entitlementsUpdated, "Права обновлены");
        putRussianText(L10nKey.usingCachedEntitlements, "Используются кэшированные права");
        putRussianText(L10nKey.loadingFormat, "Загрузка %s...");
        // Two strings: what failed to load, then the error text. Their order is fixed by position
        // in the pattern.
        putRussianText(L10nKey.loadFailedFormat, "Не удалось загрузить %s: %s");
        // A string, then an integer, in that order. For example, "CAN" and 12 give "CAN загружено,
        // элементов: 12".
        putRussianText(L10nKey.loadedCountFormat, "%s загружено, элементов: %d");
        putRussianText(L10nKey.missingDownloadLink, "Невозможно скачать: нет ссылки");
        putRussianText(L10nKey.downloadFailedRetry, "Загрузка не удалась. Обновите и повторите.");
        putRussianText(L10nKey.downloadQueueUnavailable, "Очередь загрузки недоступна");
        putRussianText(L10nKey.soundUrlIncomplete, "URL звукового пакета неполный. Загрузка невозможна.");
        putRussianText(L10nKey.cannotCopyMissingLink, "Невозможно скопировать: нет ссылки");
        putRussianText(L10nKey.clipboardUnavailable, "Буфер обмена недоступен");
        putRussianText(L10nKey.catalogTitleFormat, "Список %s");
        putRussianText(L10nKey.googleLoginNoEmail, "Google не вернул действительный email");
        putRussianText(L10nKey.sessionExpiredRelogin, "Сессия истекла. Войдите снова.");
        // Takes an integer error code. For example, 10 gives "Ошибка входа Google (код: 10)".
        putRussianText(L10nKey.googleLoginErrorCode, "Ошибка входа Google (код: %d)");
        // Starts with two newlines so the hint appears as a separate paragraph when shown after
        // other text. The numbered causes are split by embedded \n.
        putRussianText(L10nKey.googleLoginSha1Hint,
                "\n\nВозможные причины:\n1. Неверный SHA-1\n2. Не совпадает имя пакета\n3. Настройки OAuth не применены");
        // Same leading blank line as googleLoginSha1Hint. The three checks each sit on their own
        // line.
        putRussianText(L10nKey.googleLoginNetworkHint,
                "\n\nОшибка сети. Проверьте:\n1. Подключение к сети\n2. Google Play Services\n3. Брандмауэр/прокси");
        putRussianText(L10nKey.invalidLoginInfo,
                "Недействительные данные входа. Выйдите в настройках и получите данные входа заново.");
        putRussianText(L10nKey.loginDataError, "Ошибка данных входа");
        putRussianText(L10nKey.missingSessionToken, "Отсутствует session token");
        putRussianText(L10nKey.cannotVerifyCanbinAuth, "Не удалось проверить доступ к CANBIN. Обновите права.");
        putRussianText(L10nKey.canbinNotAuthorizedForAccount,
                "Аккаунт не имеет доступа к выбранной CANBIN-конфигурации");
        // The attempt number follows a literal #. For example, 2 gives "Повтор записи #2...".
        putRussianText(L10nKey.retryBurningMsg, "Повтор записи #%d...");
        putRussianText(L10nKey.canbinDownloading, "Загрузка CANBIN с сервера...");
        putRussianText(L10nKey.canbinFileDownloadFailed, "Ошибка загрузки CANBIN: %s");
        // %d needs the size as an integer number of bytes. For example, 4096 gives "Файл CANBIN
        // готов: 4096 байт".
        putRussianText(L10nKey.canbinFilePrepared, "Файл CANBIN готов: %d байт");
        putRussianText(L10nKey.verifyingXConn, "Проверка подключения устройства...");
        putRussianText(L10nKey.xNotConnectedError, "Устройство не подключено. Сначала подключите его.");
        putRussianText(L10nKey.xConnOk, "Подключение устройства в норме");
        putRussianText(L10nKey.startingTransferProtocol, "Запуск передачи файла...");
        putRussianText(L10nKey.canbinProtocolFailed, "Передача файла CANBIN не удалась");
        putRussianText(L10nKey.fileTransferComplete, "Передача файла завершена");
        putRussianText(L10nKey.burnCommandSent, "Команда записи отправлена");
        putRussianText(L10nKey.canConfigBurnComplete, "Запись CAN-конфигурации завершена!");
        putRussianText(L10nKey.canBurnSuccessMsg, "CAN-конфигурация успешно записана");
        // An integer retry count first, then the error text. For example, 3 and "timeout" give
        // "Запись не удалась (повторов: 3): timeout".
        putRussianText(L10nKey.canBurnRetryFailed, "Запись не удалась (повторов: %d): %s");
        // %.1f needs a floating-point argument rounded to one decimal, and %% adds the percent
        // sign. For example, 12.345 gives "Передача... 12.3%". String.format without a Locale uses
        // the default format locale, so under a Russian locale the separator is a comma: "12,3%".
        putRussianText(L10nKey.transferProgressPercent, "Передача... %.1f%%");
        // Unlike transferProgressPercent this takes an integer. Passing a double such as 50.0 to
        // %d throws IllegalFormatConversionException.
        putRussianText(L10nKey.downloadProgressPercent, "Загрузка... %d%%");
        // The single %s is the name of the step or command that failed, inserted mid-sentence.
        putRussianText(L10nKey.commandFinalFailed, "Не удалось выполнить %s");
        putRussianText(L10nKey.burnActivateMode, "Активация режима записи");
        putRussianText(L10nKey.readDeviceCanConfig, "Чтение CAN-конфигурации устройства");
        putRussianText(L10nKey.startFileTransfer, "Начало передачи файла");
        putRussianText(L10nKey.sendFileMetadata, "Отправка метаданных файла");
        putRussianText(L10nKey.transferFileData, "Передача данных файла...");
        putRussianText(L10nKey.commitFileDone, "Файл зафиксирован");
        putRussianText(L10nKey.confirmInstallCmd, "Подтверждение установки");
        putRussianText(L10nKey.burnProtocolComplete, "Протокол записи завершен");
        // Last entry registered. New keys can be added anywhere in populate(), since no call
        // depends on the ones before it.
        putRussianText(L10nKey.blePermissionDenied, "Пользователь отклонил разрешение Bluetooth");
    }
}
