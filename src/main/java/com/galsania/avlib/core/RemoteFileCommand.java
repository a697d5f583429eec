/*
 * Immutable value that describes one control action on a remote file, and can be created only
 * through the static factories. Each factory fixes the type code, and seekTo also sets the
 * position. param and flag are 0 for every command.
 */
package com.galsania.avlib.core;

/**
 * 设备端TF卡文件的播放控制命令，由 MediaControl.p2pCtrlTFRemoteFile 发给设备。
 */
public class RemoteFileCommand {
    /**
     * These numeric type codes are what getCommandType returns and what goes out as the command
     * type, so changing them changes the request that is sent.
     */
    private static final int TYPE_START = 1;
    private static final int TYPE_PAUSE = 2;
    private static final int TYPE_RESUME = 3;
    private static final int TYPE_STOP = 4;
    private static final int TYPE_SEEK = 5;

    private final int commandType;
    /** 定位时为播放位置（毫秒），其余为0 */
    private final int commandValue;
    private final int commandParam;
    private final int commandFlag;

    /**
     * Private, so commands can only come from the factories below.
     */
    private RemoteFileCommand(int commandType, int commandValue) {
        this.commandType = commandType;
        this.commandValue = commandValue;
        this.commandParam = 0;
        this.commandFlag = 0;
    }

    /**
     * 从头开始播放（或下载）选中的文件
     */
    public static RemoteFileCommand start() {
        return new RemoteFileCommand(TYPE_START, 0);
    }

    public static RemoteFileCommand pause() {
        return new RemoteFileCommand(TYPE_PAUSE, 0);
    }

    public static RemoteFileCommand resume() {
        return new RemoteFileCommand(TYPE_RESUME, 0);
    }

    public static RemoteFileCommand stopCommand() {
        return new RemoteFileCommand(TYPE_STOP, 0);
    }

    /**
     * @param position 播放位置（毫秒）
     */
    public static RemoteFileCommand seekTo(int position) {
        // position is stored as given and not range-checked, so seekTo(15000) gives type 5 and
        // value 15000.
        return new RemoteFileCommand(TYPE_SEEK, position);
    }

    public int getCommandType() {
        return commandType;
    }

    public int getCommandValue() {
        return commandValue;
    }

    public int getCommandParam() {
        return commandParam;
    }

    public int getCommandFlag() {
        return commandFlag;
    }
}
