package app.l10n;

import android.content.SharedPreferences;

import com.app.alphax.manager.LanguageManager;

import java.util.HashMap;

public final class KoreanStrings {
    /**
     * A static, unsynchronized HashMap shared by every user of the class. It has to be fully
     * filled before other threads read it, or all access must be synchronized. Its raw type means
     * values come back as Object.
     */
    public static final HashMap translations = new HashMap<>();
    public final SharedPreferences preferences;

    // Registers the Korean UI text for each localization key.
    public static void registerKoreanStrings() {
        // Where a text holds placeholders, callers pass their arguments in placeholder order. The
        // Korean text must keep the same count, order and kind of each %s, %d and %f as the key
        // expects. Word order can change around them, but the placeholders cannot be swapped.
        putKoreanText(LanguageManager.L10nKey.appTitle, "X 사운드 시스템");
        putKoreanText(LanguageManager.L10nKey.appSubtitle, "차량 오디오 제어 플랫폼");
        putKoreanText(LanguageManager.L10nKey.loginTitle, "로그인");
        putKoreanText(LanguageManager.L10nKey.loggingIn, "로그인 중...");
        putKoreanText(LanguageManager.L10nKey.loginFailed, "로그인 실패");
        putKoreanText(LanguageManager.L10nKey.invalidLoginInfo, "유효한 로그인 정보가 없습니다. 설정에서 로그아웃한 뒤 다시 로그인해 주세요.");
        putKoreanText(LanguageManager.L10nKey.logoutTitle, "로그아웃");
        putKoreanText(LanguageManager.L10nKey.logoutConfirm, "로그아웃할까요?");
        putKoreanText(LanguageManager.L10nKey.logoutMessage, "로그아웃 후 다시 로그인해야 합니다");
        putKoreanText(LanguageManager.L10nKey.logoutAction, "로그아웃 확인");
        putKoreanText(LanguageManager.L10nKey.deleteAccountTitle, "계정 삭제");
        putKoreanText(LanguageManager.L10nKey.deleteAccountConfirmTitle, "계정을 삭제할까요?");
        putKoreanText(LanguageManager.L10nKey.deleteAccountConfirmMessage, "삭제 후 계정 데이터는 영구적으로 삭제되며 복구할 수 없습니다.");
        putKoreanText(LanguageManager.L10nKey.deleteAccountConfirmBtn, "삭제 확인");
        putKoreanText(LanguageManager.L10nKey.ok, "확인");
        putKoreanText(LanguageManager.L10nKey.cancel, "취소");
        putKoreanText(LanguageManager.L10nKey.confirm, "확인");
        putKoreanText(LanguageManager.L10nKey.close, "닫기");
        putKoreanText(LanguageManager.L10nKey.back, "뒤로");
        putKoreanText(LanguageManager.L10nKey.done, "완료");
        putKoreanText(LanguageManager.L10nKey.retry, "다시 시도");
        putKoreanText(LanguageManager.L10nKey.delete, "삭제");
        putKoreanText(LanguageManager.L10nKey.download, "다운로드");
        putKoreanText(LanguageManager.L10nKey.reload, "새로고침");
        putKoreanText(LanguageManager.L10nKey.loading, "로딩 중...");
        putKoreanText(LanguageManager.L10nKey.failed, "실패");
        putKoreanText(LanguageManager.L10nKey.deviceConnected, "연결됨");
        putKoreanText(LanguageManager.L10nKey.deviceDisconnected, "연결 안 됨");
        putKoreanText(LanguageManager.L10nKey.deviceScanning, "스캔 중...");
        putKoreanText(LanguageManager.L10nKey.deviceConnecting, "연결 중...");
        putKoreanText(LanguageManager.L10nKey.deviceHandshaking, "핸드셰이크 중...");
        putKoreanText(LanguageManager.L10nKey.deviceHandshakeComplete, "핸드셰이크 완료");
        putKoreanText(LanguageManager.L10nKey.deviceInitializing, "초기화 중...");
        putKoreanText(LanguageManager.L10nKey.deviceReady, "준비 완료");
        putKoreanText(LanguageManager.L10nKey.deviceDisconnectedReason, "연결 해제됨: %s");
        putKoreanText(LanguageManager.L10nKey.deviceConnectedStatus, "장치 연결됨");
        putKoreanText(LanguageManager.L10nKey.deviceDisconnectedStatus, "장치 연결 안 됨");
        putKoreanText(LanguageManager.L10nKey.searchDevice, "장치 검색");
        // %d takes the number of devices found, so 3 gives "X 장치 3개 발견".
        putKoreanText(LanguageManager.L10nKey.devicesFound, "X 장치 %d개 발견");
        putKoreanText(LanguageManager.L10nKey.rescan, "다시 스캔");
        putKoreanText(LanguageManager.L10nKey.scanCancelled, "스캔이 취소되었습니다");
        putKoreanText(LanguageManager.L10nKey.deviceNotFound, "장치를 찾을 수 없습니다");
        putKoreanText(LanguageManager.L10nKey.checkBluetooth, "Bluetooth 연결을 확인해 주세요");
        putKoreanText(LanguageManager.L10nKey.connectingDevice, "연결 중...");
        putKoreanText(LanguageManager.L10nKey.initializingDevice, "초기화 중...");
        putKoreanText(LanguageManager.L10nKey.syncingSoundPackages, "사운드 패키지 동기화 중...");
        putKoreanText(LanguageManager.L10nKey.xDeviceStatus, "X 장치: %s");
        putKoreanText(LanguageManager.L10nKey.navHome, "홈");
        putKoreanText(LanguageManager.L10nKey.navUpdate, "업데이트 확인");
        putKoreanText(LanguageManager.L10nKey.navVehicle, "차량");
        putKoreanText(LanguageManager.L10nKey.navTechSupport, "지원");
        putKoreanText(LanguageManager.L10nKey.navSettings, "설정");
        putKoreanText(LanguageManager.L10nKey.navMyX, "내 X");
        putKoreanText(LanguageManager.L10nKey.techSupport, "기술 지원");
        // These status* entries repeat the device* texts registered above, word for word. Each key
        // has its own entry, so editing one leaves the matching one unchanged.
        putKoreanText(LanguageManager.L10nKey.statusIdle, "연결 안 됨");
        putKoreanText(LanguageManager.L10nKey.statusScanning, "스캔 중...");
        putKoreanText(LanguageManager.L10nKey.statusConnecting, "연결 중...");
        putKoreanText(LanguageManager.L10nKey.statusConnected, "연결됨");
        putKoreanText(LanguageManager.L10nKey.statusHandshaking, "핸드셰이크 중...");
        putKoreanText(LanguageManager.L10nKey.statusHandshakeDone, "핸드셰이크 완료");
        putKoreanText(LanguageManager.L10nKey.statusInitializing, "초기화 중...");
        putKoreanText(LanguageManager.L10nKey.statusReady, "준비 완료");
        putKoreanText(LanguageManager.L10nKey.statusDisconnected, "연결 해제됨: %s");
        putKoreanText(LanguageManager.L10nKey.addSoundInStore, "스토어에서 사운드 추가");
        putKoreanText(LanguageManager.L10nKey.addSound, "사운드 추가");
        putKoreanText(LanguageManager.L10nKey.selectSoundToStart, "시작할 사운드를 선택하세요");
        putKoreanText(LanguageManager.L10nKey.activating, "활성화 중");
        putKoreanText(LanguageManager.L10nKey.startRoar, "시동음");
        putKoreanText(LanguageManager.L10nKey.backfireEffect, "백파이어 효과");
        // This unit has no placeholder, so a count shown with it must be joined on separately.
        putKoreanText(LanguageManager.L10nKey.timesUnit, "회");
        putKoreanText(LanguageManager.L10nKey.totalVolume, "전체 볼륨");
        putKoreanText(LanguageManager.L10nKey.idleIntensity, "아이들 강도");
        putKoreanText(LanguageManager.L10nKey.soundCorrection, "사운드 보정");
        putKoreanText(LanguageManager.L10nKey.vehicleManagement, "차량 관리");
        putKoreanText(LanguageManager.L10nKey.currentVehicle, "현재 차량");
        putKoreanText(LanguageManager.L10nKey.myVehicle, "내 차량");
        putKoreanText(LanguageManager.L10nKey.changeVehicle, "차량 변경");
        putKoreanText(LanguageManager.L10nKey.noVehicleSelected, "선택된 차량 없음");
        putKoreanText(LanguageManager.L10nKey.brandLabel, "브랜드");
        putKoreanText(LanguageManager.L10nKey.modelLabel, "모델");
        putKoreanText(LanguageManager.L10nKey.generationLabel, "세대");
        putKoreanText(LanguageManager.L10nKey.seriesLabel, "시리즈");
        putKoreanText(LanguageManager.L10nKey.statusLabel, "상태");
        putKoreanText(LanguageManager.L10nKey.vehicleInfo, "차량 정보");
        putKoreanText(LanguageManager.L10nKey.yearLabel, "연식");
        putKoreanText(LanguageManager.L10nKey.deviceIdLabel, "장치 ID");
        putKoreanText(LanguageManager.L10nKey.registrationDate, "등록일");
        putKoreanText(LanguageManager.L10nKey.selectVehicleInfo, "차량 정보를 선택하세요");
        putKoreanText(LanguageManager.L10nKey.selectVehicle, "차량 선택");
        putKoreanText(LanguageManager.L10nKey.confirmSelection, "선택 확인");
        putKoreanText(LanguageManager.L10nKey.addDevice, "장치 추가");
        putKoreanText(LanguageManager.L10nKey.addDeviceSubtitle, "차량에 X 장치 연결");
        putKoreanText(LanguageManager.L10nKey.scanDevice, "장치 스캔");
        putKoreanText(LanguageManager.L10nKey.scanDeviceSubtitle, "근처 X 장치 검색");
        putKoreanText(LanguageManager.L10nKey.unbindDevice, "장치 연결 해제");
        putKoreanText(LanguageManager.L10nKey.unbindDeviceSubtitle, "이 차량에서 X 장치 제거");
        putKoreanText(LanguageManager.L10nKey.selectOtherModel, "다른 모델 선택");
        putKoreanText(LanguageManager.L10nKey.myDevice, "내 장치");
        putKoreanText(LanguageManager.L10nKey.deviceSerial, "장치 시리얼");
        putKoreanText(LanguageManager.L10nKey.firmwareVersion, "펌웨어 버전");
        putKoreanText(LanguageManager.L10nKey.warrantyLabel, "보증 만료일");
        putKoreanText(LanguageManager.L10nKey.warrantyExpired, "보증 만료됨");
        putKoreanText(LanguageManager.L10nKey.settingsTitle, "설정");
        putKoreanText(LanguageManager.L10nKey.formatDevice, "장치 포맷");
        putKoreanText(LanguageManager.L10nKey.logoutDevice, "장치에서 로그아웃");
        putKoreanText(LanguageManager.L10nKey.doFormat, "포맷");
        putKoreanText(LanguageManager.L10nKey.formatting, "장치 포맷 중");
        putKoreanText(LanguageManager.L10nKey.doNotCloseApp, "앱을 닫거나 장치 연결을 끊지 마세요");
        putKoreanText(LanguageManager.L10nKey.deviceOffline, "X 장치가 연결되지 않아 포맷할 수 없습니다.");
        putKoreanText(LanguageManager.L10nKey.formatWarning, "포맷하면 모든 사운드 패키지와 CAN 설정이 지워집니다. 계속할까요?");
        putKoreanText(LanguageManager.L10nKey.logoutDeviceTitle, "장치에서 로그아웃");
        putKoreanText(LanguageManager.L10nKey.logoutDeviceConfirm, "장치에서 로그아웃할까요? 로그아웃 후 다시 로그인해야 합니다.");
        putKoreanText(LanguageManager.L10nKey.logoutDeviceQuestion, "장치에서 로그아웃할까요?");
        putKoreanText(LanguageManager.L10nKey.afterLogoutNote, "로그아웃 후 다시 로그인해야 합니다");
        putKoreanText(LanguageManager.L10nKey.languageTitle, "언어");
        putKoreanText(LanguageManager.L10nKey.exportLogs, "실행 로그 내보내기");
        putKoreanText(LanguageManager.L10nKey.exportLogsPreparing, "로그 준비 중...");
        putKoreanText(LanguageManager.L10nKey.exportLogsFailed, "로그 내보내기 실패: %s");
        putKoreanText(LanguageManager.L10nKey.driveSelect, "주행 모드 사운드 전환");
        putKoreanText(LanguageManager.L10nKey.nativeControl, "차량 내 제어");
        putKoreanText(LanguageManager.L10nKey.checkAppUpdate, "업데이트 확인");
        putKoreanText(LanguageManager.L10nKey.checkingAppUpdate, "업데이트 확인 중...");
        putKoreanText(LanguageManager.L10nKey.updateNow, "지금 업데이트");
        // The text adds only the "v" prefix, so "2.1.0" becomes "v2.1.0". The version argument
        // should not already start with v.
        putKoreanText(LanguageManager.L10nKey.appVersionFormat, "v%s");
        // The single %s is the installed version without a leading v, because the text adds one.
        putKoreanText(LanguageManager.L10nKey.appAlreadyLatest, "현재 버전 v%s는 최신 버전입니다.");
        putKoreanText(LanguageManager.L10nKey.appUpdateAvailableTitle, "업데이트 가능");
        putKoreanText(LanguageManager.L10nKey.appForceUpdateTitle, "업데이트 필요");
        // Two %s placeholders in order, current version first and latest second, split onto two
        // lines by \n. For example, "1.2.0" and "1.3.0" give "현재 버전: v1.2.0" over "최신 버전: v1.3.0".
        putKoreanText(LanguageManager.L10nKey.appUpdateAvailableMessage, "현재 버전: v%s\n최신 버전: v%s");
        putKoreanText(LanguageManager.L10nKey.appUpdateCheckFailed, "업데이트 확인 실패: %s");
        putKoreanText(LanguageManager.L10nKey.appUpdateNoDownloadUrl, "다운로드 링크가 없습니다.");
        putKoreanText(LanguageManager.L10nKey.appUpdateOpenFailed, "업데이트 링크를 열 수 없습니다");
        putKoreanText(LanguageManager.L10nKey.soundDownload, "사운드 다운로드");
        putKoreanText(LanguageManager.L10nKey.loadingSoundList, "사운드 패키지 목록 로딩 중...");
        putKoreanText(LanguageManager.L10nKey.noSoundAvailable, "다운로드 가능한 사운드 패키지가 없습니다");
        putKoreanText(LanguageManager.L10nKey.pleaseLoginFirst, "먼저 로그인해 주세요");
        putKoreanText(LanguageManager.L10nKey.downloadSound, "사운드 패키지 다운로드");
        putKoreanText(LanguageManager.L10nKey.soundPackageTitle, "사운드 패키지 #%d");
        putKoreanText(LanguageManager.L10nKey.soundPackageInstalled, "• 설치됨");
        putKoreanText(LanguageManager.L10nKey.fileCount, "파일 %d개");
        putKoreanText(LanguageManager.L10nKey.deletingPackage, "사운드 패키지 삭제 중...");
        putKoreanText(LanguageManager.L10nKey.downloadSoundAlert, "다운로드하여 X 장치에 기록할까요?");
        // The limit of 30 is written into the text rather than passed as an argument. Changing the
        // number the app enforces does not change this message.
        putKoreanText(LanguageManager.L10nKey.packageLimitReached, "설치된 사운드 패키지가 30개 한도에 도달했습니다. 다운로드 전에 사용하지 않는 패키지를 삭제해 주세요.");
        // The particle is written as "을(를)" because the name is only known at run time, and the
        // correct Korean particle depends on the name's final sound. This text reads correctly for
        // any name.
        putKoreanText(LanguageManager.L10nKey.deleteConfirmMsg, "%s을(를) 삭제할까요?");
        putKoreanText(LanguageManager.L10nKey.deleteFailed, "삭제 실패");
        putKoreanText(LanguageManager.L10nKey.deleteConfirmTitle, "삭제 확인");
        putKoreanText(LanguageManager.L10nKey.downloadTitle, "다운로드");
        putKoreanText(LanguageManager.L10nKey.writingComplete, "기록 완료");
        putKoreanText(LanguageManager.L10nKey.writeFailed, "기록 실패: %s");
        putKoreanText(LanguageManager.L10nKey.getSoundListFailed, "사운드 목록을 가져오지 못했습니다");
        putKoreanText(LanguageManager.L10nKey.networkError, "네트워크 오류: %s");
        putKoreanText(LanguageManager.L10nKey.pleaseConnectX, "먼저 X 장치를 연결해 주세요");
        putKoreanText(LanguageManager.L10nKey.writeCompleteMsg, "%s 기록 완료");
        putKoreanText(LanguageManager.L10nKey.downloadingSound, "사운드 다운로드 중");
        putKoreanText(LanguageManager.L10nKey.writingSound, "사운드 기록 중");
        putKoreanText(LanguageManager.L10nKey.solidifying, "고정 중");
        putKoreanText(LanguageManager.L10nKey.syncingPreset, "프리셋 동기화 중");
        putKoreanText(LanguageManager.L10nKey.reconnecting, "재연결 중");
        putKoreanText(LanguageManager.L10nKey.finalSync, "최종 동기화");
        putKoreanText(LanguageManager.L10nKey.soundSettings, "사운드 설정");
        putKoreanText(LanguageManager.L10nKey.adjustVolume, "볼륨 조정");
        putKoreanText(LanguageManager.L10nKey.classicEngine, "클래식 엔진");
        putKoreanText(LanguageManager.L10nKey.sportExhaust, "스포츠 배기");
        putKoreanText(LanguageManager.L10nKey.futureTech, "퓨처 테크");
        putKoreanText(LanguageManager.L10nKey.selectSoundPackage, "사운드 패키지 선택");
        putKoreanText(LanguageManager.L10nKey.soundPackageN, "사운드 패키지 %d");
        putKoreanText(LanguageManager.L10nKey.soundPackageLabel, "사운드 패키지");
        // Unlike soundPackageTitle, this text has no placeholder and ends in "#", so any number
        // shown after it has to be joined on by the caller.
        putKoreanText(LanguageManager.L10nKey.soundPackageHash, "사운드 패키지 #");
        putKoreanText(LanguageManager.L10nKey.versionLabel, "버전: %s");
        // The first placeholder is %d, so the ID must be passed as a number. With String.format, a
        // String argument for %d throws IllegalFormatConversionException. The version comes
        // second, as %s.
        putKoreanText(LanguageManager.L10nKey.idVersionLabel, "ID: %d | 버전: %s");
        putKoreanText(LanguageManager.L10nKey.canWriteTitle, "CAN 설정 기록");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectVehicle, "차량을 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.canSelectGuide, "브랜드, 모델, 세대, 시리즈를 선택하세요");
        putKoreanText(LanguageManager.L10nKey.vehicleType, "차종");
        putKoreanText(LanguageManager.L10nKey.generationOptional, "세대(선택)");
        putKoreanText(LanguageManager.L10nKey.seriesOptional, "시리즈(선택)");
        putKoreanText(LanguageManager.L10nKey.canMatchFound, "일치하는 CAN 설정을 찾았습니다");
        putKoreanText(LanguageManager.L10nKey.fileName, "파일 이름");
        putKoreanText(LanguageManager.L10nKey.fileSize, "파일 크기");
        putKoreanText(LanguageManager.L10nKey.startWriteCAN, "CAN 설정 기록 시작");
        putKoreanText(LanguageManager.L10nKey.loadingCAN, "CAN 설정 목록 로딩 중...");
        putKoreanText(LanguageManager.L10nKey.loadCANFailed, "CAN 설정 목록 로딩 실패. 네트워크를 확인하고 다시 시도해 주세요.");
        putKoreanText(LanguageManager.L10nKey.pleaseSelect, "선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectAbove, "위 항목을 먼저 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.selectBrandPicker, "브랜드 선택");
        putKoreanText(LanguageManager.L10nKey.selectModelPicker, "차종 선택");
        putKoreanText(LanguageManager.L10nKey.selectGenerationPicker, "세대 선택");
        putKoreanText(LanguageManager.L10nKey.selectSeriesPicker, "시리즈 선택");
        putKoreanText(LanguageManager.L10nKey.writeStepLabel, "현재 단계");
        // Two integers, the current step then the total, so 2 and 5 give "단계 2/5".
        putKoreanText(LanguageManager.L10nKey.writeStep, "단계 %d/%d");
        putKoreanText(LanguageManager.L10nKey.writeLog, "기록 로그");
        putKoreanText(LanguageManager.L10nKey.canWriteFailed, "기록 실패");
        putKoreanText(LanguageManager.L10nKey.canWriteComplete, "기록 완료");
        putKoreanText(LanguageManager.L10nKey.writing, "기록 중...");
        putKoreanText(LanguageManager.L10nKey.ready, "준비 중...");
        putKoreanText(LanguageManager.L10nKey.stagePreparefile, "차량 리소스 기록 중...");
        putKoreanText(LanguageManager.L10nKey.stageVerifyConn, "장치 연결 확인 중...");
        putKoreanText(LanguageManager.L10nKey.stageReadDevice, "장치 정보 읽는 중...");
        putKoreanText(LanguageManager.L10nKey.stageUploadFile, "파일 업로드 중...");
        putKoreanText(LanguageManager.L10nKey.stageBurnConfig, "CAN 설정 기록 중...");
        putKoreanText(LanguageManager.L10nKey.stageVerifyResult, "결과 확인 중...");
        putKoreanText(LanguageManager.L10nKey.stageComplete, "완료");
        putKoreanText(LanguageManager.L10nKey.loadingModel, "모델 로딩 중...");
        putKoreanText(LanguageManager.L10nKey.loadFailed, "로드 실패");
        putKoreanText(LanguageManager.L10nKey.mySound, "내 사운드");
        putKoreanText(LanguageManager.L10nKey.installedSounds, "설치된 사운드");
        putKoreanText(LanguageManager.L10nKey.noSoundPullRefresh, "사운드 패키지가 없습니다. 아래로 당겨 새로고침하세요.");
        putKoreanText(LanguageManager.L10nKey.pleaseConnectDevice, "먼저 장치를 연결해 주세요");
        // Two %s placeholders, the version first and the mode second.
        putKoreanText(LanguageManager.L10nKey.versionMode, "버전: %s | 모드: %s");
        putKoreanText(LanguageManager.L10nKey.verifyingDeviceAuth, "장치 권한 확인 중...");
        putKoreanText(LanguageManager.L10nKey.retryVerify, "다시 확인");
        putKoreanText(LanguageManager.L10nKey.noMatchConfigTitle, "일치하는 설정 없음");
        putKoreanText(LanguageManager.L10nKey.noMatchConfigMessage, "현재 차량에 사용할 CAN 설정 파일이 없습니다. 고객 지원에 문의하거나 다른 차량을 선택해 주세요.");
        putKoreanText(LanguageManager.L10nKey.evMode, "EV 모드");
        putKoreanText(LanguageManager.L10nKey.sportMode, "스포츠 모드");
        putKoreanText(LanguageManager.L10nKey.tapToRetry, "탭하여 다시 시도");
        putKoreanText(LanguageManager.L10nKey.notSet, "설정 안 됨");
        putKoreanText(LanguageManager.L10nKey.myCar, "내 차량");
        putKoreanText(LanguageManager.L10nKey.activatingEllipsis, "활성화 중...");
        putKoreanText(LanguageManager.L10nKey.deviceNotConnected, "장치가 연결되지 않았습니다");
        putKoreanText(LanguageManager.L10nKey.unknownDevice, "알 수 없는 장치");
        putKoreanText(LanguageManager.L10nKey.placeholderDash, "-");
        // %% prints a literal percent sign after the number, so 42 gives "42%". A single % here
        // would be read as the start of a placeholder and fail when formatted, so any percent sign
        // in a formatted text must be doubled, as in the other progress texts.
        putKoreanText(LanguageManager.L10nKey.progressPercent, "%d%%");
        // Adds a trailing colon to any label, so "브랜드" gives "브랜드:".
        putKoreanText(LanguageManager.L10nKey.labelWithColon, "%s:");
        putKoreanText(LanguageManager.L10nKey.ellipsisText, "...");
        putKoreanText(LanguageManager.L10nKey.addResource, "리소스 추가");
        putKoreanText(LanguageManager.L10nKey.addSoundBtn, "사운드 추가");
        putKoreanText(LanguageManager.L10nKey.authFailed, "인증 실패");
        putKoreanText(LanguageManager.L10nKey.autoFormatTitle, "장치 포맷");
        // The \n puts the consequence of formatting on its own line, below the recommendation.
        putKoreanText(LanguageManager.L10nKey.autoFormatMessage, "장치 잠금이 해제되었습니다. 설정 일관성을 위해 지금 포맷하는 것을 권장합니다.\n계속하면 장치의 사운드와 CAN 설정이 삭제됩니다.");
        putKoreanText(LanguageManager.L10nKey.autoReconnectFailed, "자동 연결에 실패했습니다. 수동으로 다시 스캔해 주세요.");
        putKoreanText(LanguageManager.L10nKey.blePermissionTitle, "Bluetooth 권한 필요");
        putKoreanText(LanguageManager.L10nKey.blePermissionMessage, "이 기능을 사용하려면 Bluetooth 스캔 및 연결 권한이 필요합니다. 설정에서 Bluetooth 관련 권한을 직접 켜 주세요.");
        putKoreanText(LanguageManager.L10nKey.blePermissionDenied, "사용자가 Bluetooth 권한을 거부했습니다");
        putKoreanText(LanguageManager.L10nKey.buildingVehicleTree, "차량 목록 구성 중...");
        putKoreanText(LanguageManager.L10nKey.burnActivateMode, "기록 모드 활성화");
        putKoreanText(LanguageManager.L10nKey.burnAndSyncSuccess, "기록 및 동기화 성공");
        putKoreanText(LanguageManager.L10nKey.burnCommandSent, "기록 명령 전송 완료");
        putKoreanText(LanguageManager.L10nKey.burnProtocolComplete, "기록 프로토콜 완료");
        putKoreanText(LanguageManager.L10nKey.burnSuccessSyncing, "기록 성공, 장치 상태 동기화 중...");
        putKoreanText(LanguageManager.L10nKey.canBurnTitle, "CAN 설정 기록");
        putKoreanText(LanguageManager.L10nKey.canBurnInProgress, "CAN 설정 기록 중입니다. 잠시 기다려 주세요.");
        putKoreanText(LanguageManager.L10nKey.canBurnFailed, "CAN 설정 기록 실패");
        // The total of 7 is fixed in the text, and it matches the seven canStage* labels
        // registered below (prepare through complete). The placeholders take the current step
        // number first, then the stage label, for example 3 and "장치 읽기" give "단계 3/7: 장치 읽기".
        // Adding or removing a stage means editing this text too.
        putKoreanText(LanguageManager.L10nKey.canBurnStage, "단계 %d/7: %s");
        putKoreanText(LanguageManager.L10nKey.canBurningVehicleResource, "차량 리소스 기록 중");
        putKoreanText(LanguageManager.L10nKey.canBurnSuccessMsg, "CAN 설정이 성공적으로 기록되었습니다");
        // The retry count comes first as %d and the failure reason second as %s. For example, 3
        // and "timeout" give "기록 실패(3회 재시도): timeout".
        putKoreanText(LanguageManager.L10nKey.canBurnRetryFailed, "기록 실패(%d회 재시도): %s");
        putKoreanText(LanguageManager.L10nKey.canConfigBurnComplete, "CAN 설정 기록 완료!");
        putKoreanText(LanguageManager.L10nKey.canStagePrepare, "준비");
        putKoreanText(LanguageManager.L10nKey.canStageVerifyConn, "연결 확인");
        putKoreanText(LanguageManager.L10nKey.canStageReadDevice, "장치 읽기");
        putKoreanText(LanguageManager.L10nKey.canStageUpload, "업로드");
        putKoreanText(LanguageManager.L10nKey.canStageBurn, "기록");
        putKoreanText(LanguageManager.L10nKey.canStageVerify, "검증");
        putKoreanText(LanguageManager.L10nKey.canStageComplete, "완료");
        putKoreanText(LanguageManager.L10nKey.canbinDownloading, "서버에서 CANBIN 파일 다운로드 중...");
        putKoreanText(LanguageManager.L10nKey.canbinFileDownloadFailed, "CANBIN 파일 다운로드 실패: %s");
        // %d takes the byte count as an int or long. A value such as 2048 is shown as is, without
        // conversion to larger units.
        putKoreanText(LanguageManager.L10nKey.canbinFilePrepared, "CANBIN 파일 준비 완료: %d 바이트");
        putKoreanText(LanguageManager.L10nKey.canbinLoadFailed, "CANBIN 목록 로딩 실패");
        putKoreanText(LanguageManager.L10nKey.canbinNotAuthorizedForAccount, "현재 계정은 선택한 CANBIN 설정을 사용할 권한이 없습니다");
        putKoreanText(LanguageManager.L10nKey.canbinProtocolFailed, "CANBIN 파일 전송 실패");
        putKoreanText(LanguageManager.L10nKey.cannotCopyMissingLink, "복사할 수 없습니다. 다운로드 링크가 없습니다.");
        putKoreanText(LanguageManager.L10nKey.cannotDeleteDeviceOffline, "X 장치가 연결되지 않아 사운드 패키지를 삭제할 수 없습니다.");
        putKoreanText(LanguageManager.L10nKey.cannotVerifyCanbinAuth, "CANBIN 권한을 확인할 수 없습니다. 먼저 권한 정보를 새로고침해 주세요.");
        putKoreanText(LanguageManager.L10nKey.catalogTitleFormat, "%s 목록");
        putKoreanText(LanguageManager.L10nKey.categoryLabel, "카테고리");
        putKoreanText(LanguageManager.L10nKey.changeCar, "차량 변경");
        putKoreanText(LanguageManager.L10nKey.cleaned, "정리됨");
        putKoreanText(LanguageManager.L10nKey.clipboardUnavailable, "클립보드를 사용할 수 없습니다");
        putKoreanText(LanguageManager.L10nKey.commandFinalFailed, "%s 실행 실패");
        putKoreanText(LanguageManager.L10nKey.commitFileDone, "파일 커밋 완료");
        putKoreanText(LanguageManager.L10nKey.confirmDownloadInstall, "다운로드하여 설치할까요?");
        // Here too "을(를)" covers both particle forms for an unknown package name. The \" escapes
        // keep the quotation marks around the name inside the Java string.
        putKoreanText(LanguageManager.L10nKey.confirmInstall, "사운드 패키지 \"%s\"을(를) 다운로드하고 설치할까요?");
        putKoreanText(LanguageManager.L10nKey.confirmInstallCmd, "설치 확인");
        putKoreanText(LanguageManager.L10nKey.confirmLogoutQuestion, "장치에서 로그아웃할까요?");
        putKoreanText(LanguageManager.L10nKey.confirmLogoutBtn, "로그아웃 확인");
        putKoreanText(LanguageManager.L10nKey.connectingTo, "%s에 연결 중...");
        putKoreanText(LanguageManager.L10nKey.connectionSuccess, "연결 성공");
        putKoreanText(LanguageManager.L10nKey.copyLink, "링크 복사");
        putKoreanText(LanguageManager.L10nKey.couponSystem, "쿠폰 시스템");
        putKoreanText(LanguageManager.L10nKey.defaultGeneration, "기본 세대");
        putKoreanText(LanguageManager.L10nKey.defaultSeries, "기본 시리즈");
        putKoreanText(LanguageManager.L10nKey.deleteBtn, "삭제");
        putKoreanText(LanguageManager.L10nKey.deleteFromDevice, "장치에서 삭제");
        putKoreanText(LanguageManager.L10nKey.deletingSoundPackage, "사운드 패키지 삭제 중");
        putKoreanText(LanguageManager.L10nKey.deviceAuth, "장치 인증");
        putKoreanText(LanguageManager.L10nKey.deviceDisconnectedReconnecting, "장치 연결이 끊어졌습니다. 재연결 중...");
        putKoreanText(LanguageManager.L10nKey.deviceErrorMsg, "장치 오류: %s");
        putKoreanText(LanguageManager.L10nKey.deviceFormatting, "장치 포맷 중");
        putKoreanText(LanguageManager.L10nKey.deviceHandshakeIncomplete, "장치 핸드셰이크가 완료되지 않았습니다. 다시 연결해 주세요.");
        putKoreanText(LanguageManager.L10nKey.deviceNotConnectedConnect, "X 장치가 연결되지 않았습니다. 홈에서 먼저 연결해 주세요.");
        putKoreanText(LanguageManager.L10nKey.deviceRestarting, "장치 재시작 중");
        putKoreanText(LanguageManager.L10nKey.devicesFoundCount, "장치 %d개 발견");
        putKoreanText(LanguageManager.L10nKey.downloadBtn, "다운로드");
        putKoreanText(LanguageManager.L10nKey.downloadComplete, "다운로드 완료");
        putKoreanText(LanguageManager.L10nKey.downloadExceptionFormat, "다운로드 예외: %s");
        putKoreanText(LanguageManager.L10nKey.downloadFailedRetry, "다운로드 실패. 새로고침 후 다시 시도해 주세요.");
        // The same %% rule applies: 65 gives "다운로드 중... 65%".
        putKoreanText(LanguageManager.L10nKey.downloadProgressPercent, "다운로드 중... %d%%");
        putKoreanText(LanguageManager.L10nKey.downloadQueueUnavailable, "다운로드 대기열을 사용할 수 없습니다");
        putKoreanText(LanguageManager.L10nKey.downloadSelected, "선택 항목 다운로드");
        putKoreanText(LanguageManager.L10nKey.downloadingSoundResource, "사운드 리소스 다운로드 중...");
        putKoreanText(LanguageManager.L10nKey.entitlementsUpdated, "권한이 업데이트되었습니다");
        putKoreanText(LanguageManager.L10nKey.evSound, "EV 사운드");
        putKoreanText(LanguageManager.L10nKey.fileTransferComplete, "파일 전송 완료");
        putKoreanText(LanguageManager.L10nKey.filesLabel, "파일");
        // Takes three integers in order, so 1, 4 and 2 give "v1.4-2". Passing fewer than three
        // arguments fails when formatted.
        putKoreanText(LanguageManager.L10nKey.firmwareFormat, "v%d.%d-%d");
        putKoreanText(LanguageManager.L10nKey.formatCommandFailed, "포맷 명령 전송 실패");
        putKoreanText(LanguageManager.L10nKey.formatDeviceBtn, "장치 포맷");
        putKoreanText(LanguageManager.L10nKey.formatNewProtocol, "새 프로토콜로 포맷");
        putKoreanText(LanguageManager.L10nKey.formatOldProtocol, "기존 프로토콜로 포맷");
        // The \n splits the warning into two lines: first the do-not-close notice, then the
        // automatic restart after the countdown.
        putKoreanText(LanguageManager.L10nKey.formatWarningCountdown, "앱을 닫거나 장치 연결을 끊지 마세요\n카운트다운 후 장치가 자동으로 재시작됩니다");
        putKoreanText(LanguageManager.L10nKey.frameDownloading, "다운로드 중...");
        putKoreanText(LanguageManager.L10nKey.goToSettings, "설정으로 이동");
        putKoreanText(LanguageManager.L10nKey.googleLoginBtn, "Google로 로그인");
        putKoreanText(LanguageManager.L10nKey.googleLoginErrorCode, "Google 로그인 실패(오류 코드: %d)");
        // The text starts with two line breaks and no heading, so it sits below a message shown
        // before it with a blank line between them. The numbered checks are split by \n onto
        // separate lines.
        putKoreanText(LanguageManager.L10nKey.googleLoginNetworkHint, "\n\n네트워크 오류. 확인 항목:\n1. 장치 네트워크 연결\n2. Google Play 서비스 버전\n3. 방화벽/프록시 설정");
        putKoreanText(LanguageManager.L10nKey.googleLoginNoEmail, "Google 로그인에서 유효한 이메일을 반환하지 않았습니다");
        // Like the network hint, this text starts with a blank line so it can follow an error
        // message directly.
        putKoreanText(LanguageManager.L10nKey.googleLoginSha1Hint, "\n\n가능한 원인:\n1. SHA-1 지문 설정 오류\n2. 패키지 이름 불일치\n3. OAuth 콘솔 설정 미적용");
        putKoreanText(LanguageManager.L10nKey.guestLoginBtn, "게스트 로그인");
        putKoreanText(LanguageManager.L10nKey.hint, "안내");
        putKoreanText(LanguageManager.L10nKey.iceSound, "내연기관 사운드");
        putKoreanText(LanguageManager.L10nKey.initComplete, "초기화 완료");
        putKoreanText(LanguageManager.L10nKey.initCompleteSyncing, "초기화 완료, 사운드 패키지 동기화 중...");
        putKoreanText(LanguageManager.L10nKey.initSkippedSyncing, "초기화 건너뜀, 사운드 패키지 동기화 중...");
        putKoreanText(LanguageManager.L10nKey.lastSyncTime, "마지막 동기화: %s");
        // Two %s placeholders, the thing being loaded first and the reason second.
        putKoreanText(LanguageManager.L10nKey.loadFailedFormat, "%s 로딩 실패: %s");
        putKoreanText(LanguageManager.L10nKey.loadSoundPackFailed, "사운드 패키지 로딩 실패: %s");
        // The first placeholder is text (%s) and the second is a count (%d), so the arguments
        // cannot be swapped.
        putKoreanText(LanguageManager.L10nKey.loadedCountFormat, "%s 로드 완료, 총 %d개");
        putKoreanText(LanguageManager.L10nKey.loadingCanbin, "CANBIN 데이터 로딩 중...");
        putKoreanText(LanguageManager.L10nKey.loadingFormat, "%s 로딩 중...");
        putKoreanText(LanguageManager.L10nKey.loadingWait, "로딩 중, 잠시 기다려 주세요...");
        putKoreanText(LanguageManager.L10nKey.loginBtn, "로그인");
        putKoreanText(LanguageManager.L10nKey.loginDataError, "로그인 데이터 오류");
        putKoreanText(LanguageManager.L10nKey.logoutNeedRelogin, "로그아웃 후 다시 로그인해야 합니다");
        putKoreanText(LanguageManager.L10nKey.missingDownloadLink, "다운로드할 수 없습니다. 다운로드 링크가 없습니다.");
        // "session token" stays in English inside the Korean sentence and is shown exactly as
        // written.
        putKoreanText(LanguageManager.L10nKey.missingSessionToken, "session token이 없습니다");
        putKoreanText(LanguageManager.L10nKey.noAuthorizedCanbin, "권한 있는 CANBIN 리소스가 없습니다");
        putKoreanText(LanguageManager.L10nKey.noAuthorizedCanbinMsg, "현재 계정에는 권한이 부여된 CANBIN 리소스가 없습니다.");
        putKoreanText(LanguageManager.L10nKey.noAvailableResources, "사용 가능한 리소스가 없습니다");
        putKoreanText(LanguageManager.L10nKey.noAvailableVehicleData, "사용 가능한 차량 데이터가 없습니다");
        putKoreanText(LanguageManager.L10nKey.noBrandModels, "이 브랜드에는 사용 가능한 차종이 없습니다");
        putKoreanText(LanguageManager.L10nKey.noGenerationSeries, "이 세대에는 사용 가능한 시리즈가 없습니다");
        putKoreanText(LanguageManager.L10nKey.noModelGenerations, "이 차종에는 사용 가능한 세대가 없습니다");
        putKoreanText(LanguageManager.L10nKey.noResources, "리소스가 없습니다");
        putKoreanText(LanguageManager.L10nKey.noSoundPacks, "사운드 팩 없음");
        putKoreanText(LanguageManager.L10nKey.noticeTitle, "공지");
        putKoreanText(LanguageManager.L10nKey.operationFailed, "작업 실패");
        putKoreanText(LanguageManager.L10nKey.packageLabel, "패키지");
        putKoreanText(LanguageManager.L10nKey.paramError, "매개변수 오류");
        putKoreanText(LanguageManager.L10nKey.parseResourceFailed, "리소스 목록 파싱 실패");
        putKoreanText(LanguageManager.L10nKey.pleaseCompleteSelection, "선택을 완료해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectBrandFirst, "먼저 브랜드를 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectGeneration, "세대를 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectGenerationFirst, "먼저 세대를 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectHint, "위 항목을 선택하세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectModel, "차종을 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectModelFirst, "먼저 차종을 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectResource, "다운로드할 리소스를 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseSelectSeries, "시리즈를 선택해 주세요");
        putKoreanText(LanguageManager.L10nKey.pleaseWait, "잠시 기다려 주세요...");
        putKoreanText(LanguageManager.L10nKey.preparingUpload, "업로드 준비 중...");
        putKoreanText(LanguageManager.L10nKey.readDeviceCanConfig, "장치 CAN 설정 읽기");
        // The current attempt comes first and the maximum second, so 2 and 5 give "재연결 중...
        // (2/5)".
        putKoreanText(LanguageManager.L10nKey.reconnectingAttemptFormat, "재연결 중... (%d/%d)");
        putKoreanText(LanguageManager.L10nKey.reconnectingDevice, "장치 재연결 중...");
        putKoreanText(LanguageManager.L10nKey.refreshEntitlements, "권한 새로고침");
        putKoreanText(LanguageManager.L10nKey.resourceListNotLoaded, "리소스 목록이 아직 로드되지 않았습니다");
        putKoreanText(LanguageManager.L10nKey.resourceName, "리소스 이름");
        // The number becomes an ordinal in Korean: 2 gives "2번째 기록 재시도 중...".
        putKoreanText(LanguageManager.L10nKey.retryBurningMsg, "%d번째 기록 재시도 중...");
        putKoreanText(LanguageManager.L10nKey.scanningDevices, "장치 스캔 중...");
        putKoreanText(LanguageManager.L10nKey.selectAction, "작업 선택");
        putKoreanText(LanguageManager.L10nKey.selectBrandCount, "브랜드 선택 (%d)");
        putKoreanText(LanguageManager.L10nKey.selectGenerationCount, "세대 선택 (%d)");
        putKoreanText(LanguageManager.L10nKey.selectModelCount, "차종 선택 (%d)");
        putKoreanText(LanguageManager.L10nKey.selectSeriesCount, "시리즈 선택 (%d)");
        putKoreanText(LanguageManager.L10nKey.sendFileMetadata, "파일 메타데이터 전송");
        // %05d pads the number with leading zeros to at least five digits, so 42 becomes
        // "X-00042". Longer numbers are not cut, so 123456 becomes "X-123456".
        putKoreanText(LanguageManager.L10nKey.serialFormat, "X-%05d");
        putKoreanText(LanguageManager.L10nKey.sessionExpiredRelogin, "세션이 만료되었습니다. 다시 로그인해 주세요.");
        putKoreanText(LanguageManager.L10nKey.soundDownloadFailedRetry, "사운드 패키지 다운로드 실패. 다시 시도해 주세요.");
        putKoreanText(LanguageManager.L10nKey.soundDownloadTitle, "사운드 다운로드");
        // Two integers in order, so 3 and 5 give "3/5개 파일을 찾았습니다".
        putKoreanText(LanguageManager.L10nKey.soundFileIncomplete, "사운드 패키지 파일이 불완전합니다. %d/%d개 파일을 찾았습니다.");
        putKoreanText(LanguageManager.L10nKey.soundIdFormatError, "사운드 패키지 ID 형식 오류");
        putKoreanText(LanguageManager.L10nKey.soundPackageSyncComplete, "사운드 패키지 동기화 완료");
        putKoreanText(LanguageManager.L10nKey.soundPackageSyncFailed, "사운드 패키지 동기화 실패");
        putKoreanText(LanguageManager.L10nKey.soundUrlIncomplete, "사운드 패키지 파일 URL이 불완전하여 다운로드할 수 없습니다.");
        putKoreanText(LanguageManager.L10nKey.startFileTransfer, "파일 전송 시작");
        putKoreanText(LanguageManager.L10nKey.startingTransferProtocol, "파일 전송 시작 중...");
        putKoreanText(LanguageManager.L10nKey.syncComplete, "동기화 완료");
        putKoreanText(LanguageManager.L10nKey.syncedSoundPacksCount, "설치된 사운드 패키지 %d개 동기화됨");
        putKoreanText(LanguageManager.L10nKey.syncingSoundPacks, "사운드 패키지 동기화 중...");
        putKoreanText(LanguageManager.L10nKey.xConnOk, "장치 연결 정상");
        putKoreanText(LanguageManager.L10nKey.xNotConnectedError, "장치가 연결되지 않았습니다. 먼저 장치를 연결해 주세요.");
        putKoreanText(LanguageManager.L10nKey.transferFileData, "파일 데이터 전송 중...");
        // The %.1f placeholder needs a float or double, not an int, and rounds to one decimal
        // place; %% prints a single percent sign. For example, 37.46 gives "전송 중... 37.5%".
        putKoreanText(LanguageManager.L10nKey.transferProgressPercent, "전송 중... %.1f%%");
        putKoreanText(LanguageManager.L10nKey.typeCategory, "유형/카테고리");
        putKoreanText(LanguageManager.L10nKey.uploadComplete, "업로드 완료");
        putKoreanText(LanguageManager.L10nKey.uploadFailedMsg, "업로드 실패: %s");
        putKoreanText(LanguageManager.L10nKey.uploadingToDevice, "장치로 업로드 중...");
        putKoreanText(LanguageManager.L10nKey.usingCachedEntitlements, "캐시된 권한 데이터 사용 중");
        putKoreanText(LanguageManager.L10nKey.validUntil, "유효 기간: %s");
        putKoreanText(LanguageManager.L10nKey.validUntilUnknown, "유효 기간: 알 수 없음");
        putKoreanText(LanguageManager.L10nKey.vehicleDataLoadFailed, "차량 데이터 로딩 실패");
        putKoreanText(LanguageManager.L10nKey.vehicleImageDesc, "차량 이미지");
        putKoreanText(LanguageManager.L10nKey.vehicleModeSwitch, "차량 모드 전환");
        putKoreanText(LanguageManager.L10nKey.verifyingXConn, "장치 연결 확인 중...");
    }
}
