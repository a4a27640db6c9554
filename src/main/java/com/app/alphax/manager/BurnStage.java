/*
 * Lists the seven steps of a burn process in order, each with a display description and a stage
 * number from 1 to 7.
 */
package com.app.alphax.manager;

public enum BurnStage {
    STAGE_1_PREPARE(1, "准备CANBIN文件"),
    STAGE_2_VERIFY_CONNECTION(2, "验证X连接"),
    STAGE_3_READ_DEVICE_INFO(3, "读取设备信息"),
    STAGE_4_UPLOAD_FILE(4, "上传CANBIN文件"),
    STAGE_5_BURN_CONFIG(5, "烧录CAN配置"),
    STAGE_6_VERIFY_RESULT(6, "验证烧录结果"),
    STAGE_7_COMPLETE(7, "烧录完成");
    
    private String description;
    private int stageNumber;

    /**
     * The stage number is stored separately, so it runs one ahead of ordinal(), which starts at 0.
     */
    BurnStage(int stageNumber, String description) {
        this.description = description;
        this.stageNumber = stageNumber;
    }

    public int getStageNumber() {
        return this.stageNumber;
    }

    public String getDescription() {
        return this.description;
    }
}
