/*
 * Record file on the device side, with name, channel, record type and start and end times in
 * milliseconds. It also turns an XML file list into RecordFile objects. getTFCardFileList walks
 * the XML with a pull parser: it opens a new object at each remoteFile start tag, fills its fields
 * from child elements, and adds it to the result at the matching end tag.
 */
package com.galsania.avlib.core;

import com.galsania.avlib.capture.DateUtils;
import com.galsania.avlib.capture.Logger;
import com.galsania.avlib.capture.XmlReader;

import org.xmlpull.v1.XmlPullParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 远端录像文件
 */
public class RecordFile implements Serializable {

    private String fileName;
    private String channel;
    private String recordType;
    private long startTime;
    private long endTime;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The result is in milliseconds when both times came from the parser. It is negative if the
     * end is earlier than the start, and it equals one time, negated or not, when the other was
     * never set.
     */
    public long getTimeSpan() {
        return endTime - startTime;
    }

    @Override
    public String toString() {
        return "fileName:" + fileName + "\n"
                + "channel:" + channel + "\n"
                + "recordType:" + recordType + "\n"
                + "startTime:" + startTime + "\n"
                + "endTime:" + endTime;
    }

    /**
     * This instance's own fields are neither read nor changed; it only serves as an entry point
     * for parsing. The returned list is never null.
     */
    public List<RecordFile> getTFCardFileList(String xmlStr) {
        Logger.debug("解析TF卡文件列表" + xmlStr);
        List<RecordFile> fileList = new ArrayList<>();
        // Text without the substring remoteFileList skips parsing and returns an empty list. A
        // null string throws here, before the try block.
        if (xmlStr.contains("remoteFileList")) {
            XmlReader xmlReader = new XmlReader();
            // Child elements that appear before the first remoteFile tag are skipped because this
            // stays null until then.
            RecordFile recordFile = null;
            try {
                xmlReader.setInput(xmlStr);
                int eventType = xmlReader.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("remoteFile".equals(xmlReader.getName())) {
                                // nextText is not called for remoteFile, so the parser moves on to
                                // its children one event at a time.
                                recordFile = new RecordFile();
                            } else if ("fileName".equals(xmlReader.getName()) && recordFile != null) {
                                recordFile.setFileName(xmlReader.nextText());
                            } else if ("channel".equals(xmlReader.getName()) && recordFile != null) {
                                recordFile.setChannel(xmlReader.nextText());
                            } else if ("recordType".equals(xmlReader.getName()) && recordFile != null) {
                                recordFile.setRecordType(xmlReader.nextText());
                            } else if ("startTime".equals(xmlReader.getName()) && recordFile != null) {
                                // The time text is read with the pattern yyyyMMddHHmmss,
                                // four-digit year down to seconds with no separators, and
                                // converted to milliseconds by DateUtils.
                                recordFile.setStartTime(DateUtils.toMillis(xmlReader.nextText(), "yyyyMMddHHmmss"));
                            } else if ("endTime".equals(xmlReader.getName()) && recordFile != null) {
                                recordFile.setEndTime(DateUtils.toMillis(xmlReader.nextText(), "yyyyMMddHHmmss"));
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // A remoteFile is added even when some children are missing; those
                            // fields stay null or zero.
                            if ("remoteFile".equals(xmlReader.getName()) && recordFile != null) {
                                fileList.add(recordFile);
                            }
                            break;
                    }
                    eventType = xmlReader.next();
                }
            } catch (Exception e) {
                Logger.printException(e);
            }
        }
        return fileList;
    }
}
