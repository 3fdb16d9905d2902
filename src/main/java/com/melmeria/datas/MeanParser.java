/*
 * Turns one spoken or typed command, in Chinese or English, into public fields that describe what
 * to do, and can pass that result between processes as a Parcelable. parseInput tries its stages
 * in a fixed order and returns as soon as one stage claims the text: playback-control phrases,
 * then an installed launcher app whose label equals the text, then system-setting phrases, then a
 * chain of title-cleanup patterns, then app-type prefixes. parseTitle normalises the text, removes
 * request and verb prefixes, splits it at a category marker and hands each piece back to
 * parseInput. parseInput can in turn call parseTitle on the text that follows an app-type prefix.
 * Both methods write into the same instance, so values set by one call remain visible to the next.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.melmeria.datas;

import app.text.TextHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zqc.opencc.android.lib.ChineseConverter;
import com.zqc.opencc.android.lib.ConversionType;

import voice.MeanType;
import mean.NumberSegment;
import mean.NumeralUnit;

import flags.FlagUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeanParser implements Parcelable {

    /**
     * Play-control code that parseInput picks from the index of the first matching entry of
     * playCtrlPatterns; 0 means no control was recognised and is written to a parcel as -1.
     */
    public int playCtrlType;
    /**
     * Category code: 2 for favourites and 3 for history come from the play-control stage, and
     * parseTitle sets 4 when a named category remains without another code; 0 means unset.
     */
    public int categoryType;
    /**
     * Media code: parseInput sets 3 when the text holding a stripped media suffix contains 电视剧, 2
     * otherwise, and falls back to 2 when nothing set it.
     */
    public int mediaType;
    public String category;
    public String title;
    public String timestamp;
    /**
     * Stays null until a stage classifies the text; parseInput falls back to MEAN_OPEN when it
     * reaches its end without one.
     */
    public MeanType meanType;
    /**
     * Either the trimmed text that equalled a launcher label, or one of the app labels chosen from
     * appTypePatterns such as LIVE or VOD.
     */
    public String jumpAppName;
    /**
     * Package of the first broadcast receiver found for appAction.
     */
    public String jumpAppPck;
    /**
     * Broadcast action chosen for the match: the third-app boot action, or the entry of
     * sysCtrlActions paired with the matching regex.
     */
    public String appAction;
    /**
     * Package of the launcher activity whose label matched the spoken text.
     */
    public String thirdAppPck;
    public String queryDBCon;
    public String titleTextTypeName;
    public String srcText;
    /**
     * Number read from the text, such as the episode number in 第三集; -1 means none, and parseTitle
     * sets 0 when only a category code was recognised.
     */
    public long itemIndex;
    /**
     * Accumulated seek distance in milliseconds for fast-forward and rewind; -1 means unset and is
     * treated as 0 when the first amount is added.
     */
    public long seekMs;
    public int itemNum;
    public int pageNum;
    public int dbLimit;
    public int pageIndex;
    public int mainAppType;
    /**
     * Tried in this order, and only the first marker found is used, so longer markers win: 电影分类的喜剧
     * splits into 电影 and 喜剧, not into 电影分类 and 喜剧 as splitting on 的 first would give.
     */
    public static final Pattern[] categorySplitPatterns = {Pattern.compile("分类的"), Pattern.compile("分类"), Pattern.compile("类的"), Pattern.compile("的")};
    public static final int categorySplitCount = categorySplitPatterns.length;
    public static final Pattern digitsPattern = Pattern.compile("^[0-9]+$");
    /**
     * Anchored at the start: group 1 holds the digits and group 2 the unit, and 个 may repeat
     * before 小时.
     */
    public static final Pattern durationPattern = Pattern.compile("^(\\d+)((个*小时|分钟|毫秒|秒))");
    public static final Pattern chineseNumeralPattern = Pattern.compile("^[零一二三四五六七八九十百千万亿]+$");
    public static final Pattern wantPrefixPattern = Pattern.compile("^(我[想要]{0,2})");
    /**
     * The lookbehind keeps the verb out of the match, so group() is whatever follows it; 播放西游记
     * yields 西游记.
     */
    public static final Pattern actionPrefixPattern = Pattern.compile("(?<=(有没有|切换到|播放|回到|打开|看一下|跳转到|搜索|启动|显示|演示|展示|[Oo]pen|[Ss]how|[Pp]lay|[Ss]earch|[Ss]witch))(.*)");
    /**
     * Matches only after a leading 看 and returns the rest of the text.
     */
    public static final Pattern watchPrefixPattern = Pattern.compile("(?<=^(看))(.*)");
    /**
     * parseInput applies these in index order, and each index has its own branch there: 0 keeps
     * the text before a trailing media or channel word, 1 drops a leading 第, 2 reads a text made
     * only of numerals, 3 splits a leading numeral from what follows, and 4 removes a leading or
     * trailing 的.
     */
    public static final Pattern[] titleCleanupPatterns = {Pattern.compile("(.*)(?=[的|地]*(电影|电视剧|影片|节目|频道|台)$)"), Pattern.compile("^(第*)(.*)([集个页台部]{0,5})$"), Pattern.compile("^([0-9零一二三四五六七八九十百千万亿]{1,25})$"), Pattern.compile("^([0-9零一二三四五六七八九十百千万亿]{1,25})(.+)"), Pattern.compile("(^的)|(的$)")};
    public static final int titleCleanupPatternCount = titleCleanupPatterns.length;
    /**
     * Each index maps to a jumpAppName label in parseInput, and the lookbehind makes the match the
     * text after the prefix and an optional 的. Every entry is anchored at the start, so text
     * beginning with 成人 can match only the adult variants.
     */
    public static final Pattern[] appTypePatterns = {Pattern.compile("(?<=^(电视|直播|节目)的?)(.*)"), Pattern.compile("(?<=^(电影|电视剧|剧|影片|视频|点播)的?)(.*)"), Pattern.compile("(?<=^(成人)(电视|直播|节目)的?)(.*)"), Pattern.compile("(?<=^(成人)(电影|电视剧|剧|影片|视频|点播)的?)(.*)"), Pattern.compile("(?<=^(回看|直播回放|回放)的?)(.*)"), Pattern.compile("(?<=^((下载)?应用市场)的?)(.*)")};
    public static final int appTypePatternCount = appTypePatterns.length;
    /**
     * The first pattern that finds a match wins, and its index selects playCtrlType. Only the
     * first two are anchored to the whole string, so 退出全屏 is caught by the third entry rather than
     * the second. The fast-forward and rewind entries capture hour, minute and second amounts for
     * accumulateSeekMs.
     */
    public static final Pattern[] playCtrlPatterns = {Pattern.compile("^(播放)$"), Pattern.compile("^(退出)$"), Pattern.compile("(退出|取消)全屏"), Pattern.compile("(恢复|进入)*全屏"), Pattern.compile("(暂停|扇平)(播放)?"), Pattern.compile("(停止|结束)(播放)?"), Pattern.compile("(开始|恢复)(播放)?"), Pattern.compile("(快退|会退所|会退)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*"), Pattern.compile("(快进|会进|外径|爱静|会计)(\\d+(个*小时))*(\\d+(分钟*))*(\\d+(秒))*"), Pattern.compile("(上一)(页|部|个|台|频道|节目|影片|集)"), Pattern.compile("(下一)(页|部|个|台|频道|节目|影片|集)"), Pattern.compile("^(收藏|历史)的*(.*)(节目|影片|列表|记录)*")};
    public static final int playCtrlPatternCount = playCtrlPatterns.length;
    /**
     * Parallel to sysCtrlActions: the index of the first regex that finds a match selects the
     * action with the same index, so both arrays must keep the same length and order.
     */
    public static final String[] sysCtrlRegexes = {"(打开|开启|启动|进入|[Oo]pen)*(设置|系统|[Ss]etting)", "(开启|启动|进入|执行)*((关(闭)*(盒子|机器|设备))|(关机))", "(开启|启动|进入|执行)*重(启|新启动)(盒子|机器|设备)*", "(开启|启动|进入|执行)*投屏", "(开启|启动|进入|执行)*清理", "(开启|启动|进入|执行)语言", "(开启|启动|进入|执行)网[络路]", "(开启|启动|进入|执行)时间", "(开启|启动|进入|执行)显示", "[Ss]hut*[Dd]own]*([Bb]ox)*", "[Rr]eboot*([Bb]ox)*", "([Oo]pen)*.*[Ll]anguage", "([Oo]pen)*.*[Nn]etwork", "([Oo]pen)*.*[Tt]ime", "([Oo]pen)*.*[Dd]isplay", "([Oo]pen)*.*[Cc]lean"};
    public static final String[] sysCtrlActions = {"ex.action.settings", "ex.action.shutdown", "ex.action.reboot", "ex.action.tp", "ex.action.clean", "ex.action.language", "ex.action.network", "ex.action.time", "ex.action.display", "ex.action.shutdown", "ex.action.reboot", "ex.action.language", "ex.action.network", "ex.action.time", "ex.action.display", "ex.action.clean"};
    /**
     * Rebuilds instances through the Parcel constructor and sizes arrays for Parcel readers.
     */
    public static final Parcelable.Creator<MeanParser> CREATOR = new Parcelable.Creator<MeanParser>() {
        @Override
        public MeanParser createFromParcel(Parcel parcel) {
            return new MeanParser(parcel);
        }

        @Override
        public MeanParser[] newArray(int i) {
            return new MeanParser[i];
        }
    };

    /**
     * Strings start empty, and pageIndex, itemIndex and seekMs start at -1 to mean unset;
     * appAction, thirdAppPck and queryDBCon stay null.
     */
    public MeanParser(int mainAppType) {
        this.mainAppType = mainAppType;
        srcText = "";
        titleTextTypeName = "";
        timestamp = "";
        jumpAppPck = "";
        jumpAppName = "";
        title = "";
        category = "";
        meanType = null;
        mediaType = 0;
        playCtrlType = 0;
        categoryType = 0;
        pageIndex = -1;
        itemIndex = -1L;
        seekMs = -1L;
        dbLimit = 0;
        pageNum = 0;
        itemNum = 0;
    }

    /**
     * Adds the time amounts captured by a fast-forward or rewind match to seekMs, using each
     * non-empty group that begins with a number and a unit. For 快进1分钟30秒, group 4 (1分钟) adds 60000
     * and group 6 (30秒) adds 30000, giving 90000. Group 0, the whole match, starts with the verb
     * and so fails the anchored durationPattern.
     */
    public final void accumulateSeekMs(Matcher matcher) {
        int groupCount = matcher.groupCount();
        long unit = 1L;
        for (int i = 0; i < groupCount; i++) {
            String group = matcher.group(i);
            if (!TextUtils.isEmpty(group)) {
                Matcher durationMatcher = durationPattern.matcher(group);
                if (durationMatcher.find()) {
                    // Groups are read from the last one, so the unit is known before the number
                    int durationGroup = durationMatcher.groupCount();
                    while (--durationGroup >= 0) {
                        String part = durationMatcher.group(durationGroup);
                        if (!TextUtils.isEmpty(part)) {
                            if (digitsPattern.matcher(part).find()) {
                                // Math.max turns the -1 unset marker into 0, so the first amount
                                // replaces it and later amounts add to the total.
                                seekMs = Long.parseLong(part) * unit + Math.max(seekMs, 0L);
                                // Resetting makes a unit apply only to the number read right after
                                // it.
                                unit = 1L;
                            } else if (part.equals("毫秒")) {
                                unit = 1L;
                            } else if (part.equals("秒")) {
                                unit = 1000L;
                            } else if (part.equals("分钟")) {
                                unit = 60000L;
                            } else if (part.endsWith("小时")) {
                                unit = 3600000L;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Classifies str, fills this instance's fields and returns this. isCategoryPart marks the
     * first piece that parseTitle split off at a category marker: its result goes to category
     * instead of title, and it does not set mediaType in the favourites and history case. Empty or
     * null text skips every stage and ends with title or category set to str itself.
     */
    public final MeanParser parseInput(Context context, String str, boolean isCategoryPart) {
        String data = str;
        MeanType openType = MeanType.MEAN_OPEN;
        boolean matchedPlayCtrl = false;
        if (!TextUtils.isEmpty(str)) {
            // Earlier patterns take precedence because the loop stops at the first match.
            for (int i = 0; i < playCtrlPatternCount; i++) {
                Matcher matcher = playCtrlPatterns[i].matcher(str);
                if (matcher.find()) {
                    meanType = MeanType.MEAN_PLAY_CTRL;
                    switch (i) {
                        // Indexes 0 and 6 both give code 7.
                        case 0:
                            playCtrlType = 7;
                            break;
                        case 1:
                            playCtrlType = 14;
                            break;
                        case 2:
                            playCtrlType = 10;
                            break;
                        case 3:
                            playCtrlType = 9;
                            break;
                        case 4:
                            playCtrlType = 4;
                            break;
                        case 5:
                            playCtrlType = 5;
                            break;
                        case 6:
                            playCtrlType = 7;
                            break;
                        case 7:
                            playCtrlType = 3;
                            accumulateSeekMs(matcher);
                            break;
                        case 8:
                            playCtrlType = 2;
                            accumulateSeekMs(matcher);
                            break;
                        case 9:
                            playCtrlType = 12;
                            break;
                        case 10:
                            playCtrlType = 11;
                            break;
                        // Favourites or history are reported as an open request, not a play
                        // control. Group 0 and group 1 always contain the keyword, so categoryType
                        // is set from them. Group 2 holds the greedy rest: for 收藏列表 it is 列表,
                        // which turns the request into MEAN_SHOW.
                        case 11: {
                            meanType = openType;
                            int groupCount = matcher.groupCount();
                            for (int i2 = 0; i2 < groupCount; i2++) {
                                String group = matcher.group(i2);
                                if (!TextUtils.isEmpty(group)) {
                                    if (group.contains("收藏")) {
                                        categoryType = 2;
                                        if (!isCategoryPart) {
                                            mediaType = 2;
                                        }
                                    } else if (group.contains("历史")) {
                                        categoryType = 3;
                                        if (!isCategoryPart) {
                                            mediaType = 2;
                                        }
                                    } else if (group.contains("列表") || group.contains("记录")) {
                                        meanType = MeanType.MEAN_SHOW;
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    matchedPlayCtrl = true;
                    break;
                }
            }
        }
        // A play-control match ends parsing, so the later stages never run.
        if (matchedPlayCtrl) {
            return this;
        }
        boolean matchedSysCtrl = false;
        if (!TextUtils.isEmpty(str)) {
            boolean matchedThirdApp = false;
            if (!TextUtils.isEmpty(str)) {
                String trim = str.trim();
                // Lists every launcher activity and compares its label, converted from traditional
                // to simplified Chinese, with the trimmed text, ignoring case.
                PackageManager packageManager = context.getPackageManager();
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
                int activityCount = queryIntentActivities == null ? 0 : queryIntentActivities.size();
                for (int i3 = 0; i3 < activityCount; i3++) {
                    ResolveInfo info = queryIntentActivities.get(i3);
                    if (ChineseConverter.convert(info.loadLabel(packageManager).toString(), ConversionType.T2S, context).equalsIgnoreCase(trim)) {
                        thirdAppPck = info.activityInfo.packageName;
                        jumpAppName = trim;
                        // A matching app is opened through a broadcast receiver for
                        // ex.action.boot.third_app, not directly. If no receiver exists, the scan
                        // moves on to the next activity, and thirdAppPck and jumpAppName keep the
                        // values just written.
                        List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(new Intent("ex.action.boot.third_app"), 0);
                        if (queryBroadcastReceivers != null && !queryBroadcastReceivers.isEmpty()) {
                            jumpAppPck = queryBroadcastReceivers.get(0).activityInfo.packageName;
                            appAction = "ex.action.boot.third_app";
                            matchedThirdApp = true;
                            break;
                        }
                    }
                }
            }
            if (matchedThirdApp) {
                matchedSysCtrl = true;
            } else {
                // Without a third-app match, the first system regex that finds a match anywhere in
                // the text decides the action. The loop stops at that regex even when no receiver
                // handles its action; matchedSysCtrl then stays false and parsing continues with
                // the title stages.
                int length = sysCtrlRegexes.length;
                for (int i3 = 0; i3 < length; i3++) {
                    if (Pattern.compile(sysCtrlRegexes[i3]).matcher(str).find()) {
                        Intent intent2 = new Intent(sysCtrlActions[i3]);
                        List<ResolveInfo> queryBroadcastReceivers2 = context.getPackageManager().queryBroadcastReceivers(intent2, 0);
                        if (queryBroadcastReceivers2 != null && !queryBroadcastReceivers2.isEmpty()) {
                            jumpAppPck = queryBroadcastReceivers2.get(0).activityInfo.packageName;
                            appAction = sysCtrlActions[i3];
                            matchedSysCtrl = true;
                        }
                        break;
                    }
                }
            }
        }
        // A third-app launch and a system action are both reported as MEAN_SYS_CTRL.
        if (matchedSysCtrl) {
            meanType = MeanType.MEAN_SYS_CTRL;
            return this;
        }
        // These flags carry facts between pattern passes. isTaiPinDao and hasTai or hasPinDao come
        // from pattern 0 and let the final title get its 台 or 频道 back; isDiNum records a leading 第
        // for pattern 3.
        int patternIndex = 0;
        boolean isTaiPinDao = false;
        boolean hasTai = false;
        boolean hasPinDao = false;
        boolean isDiNum = false;
        // data shrinks as the patterns strip parts of it, and the loop ends early once data is
        // empty, for example after a number has been read.
        while (patternIndex < titleCleanupPatternCount && !TextUtils.isEmpty(data)) {
            Pattern pattern = titleCleanupPatterns[patternIndex];
            Matcher matcher = pattern.matcher(data);
            if (matcher.find()) {
                if (patternIndex == 0) {
                    // Decided on the text before stripping, so 电视剧 anywhere in it gives 3.
                    mediaType = data.contains("电视剧") ? 3 : 2;
                    // group() is the text before the suffix. When the text is only a suffix word
                    // such as 电影, group() is empty and data falls back to the whole original
                    // input.
                    data = matcher.group();
                    if (TextUtils.isEmpty(data)) {
                        data = str;
                    }
                    int groupCount = matcher.groupCount();
                    // Groups captured inside the lookahead stay readable after find, so the suffix
                    // group shows whether 台 or 频道 was removed; for 湖南台, group 2 is 台 and hasTai
                    // becomes true.
                    for (int groupIndex = 1; groupIndex <= groupCount; groupIndex++) {
                        String group = matcher.group(groupIndex);
                        if (!TextUtils.isEmpty(group)) {
                            if (group.contains("台")) {
                                hasTai = true;
                            } else if (group.contains("频道")) {
                                hasPinDao = true;
                            }
                        }
                    }
                    isTaiPinDao = true;
                } else if (patternIndex == 1) {
                    // Pattern 1 matches any text, since every part of it is optional.
                    isDiNum = data.startsWith("第");
                    // The search starts at group 2, the greedy middle, which also takes any
                    // trailing 集 or 页 because the suffix group may match nothing; 第三集 therefore
                    // becomes 三集. Group 3 is never read.
                    for (int groupIndex = matcher.groupCount() - 1; groupIndex >= 0; groupIndex--) {
                        String group = matcher.group(groupIndex);
                        if (!TextUtils.isEmpty(group)) {
                            data = group;
                            break;
                        }
                    }
                } else if (patternIndex == 2) {
                    // An all-digit text skips conversion and is parsed directly further down.
                    if (!digitsPattern.matcher(data).find()) {
                        // Turn each run of Arabic digits into Chinese numerals
                        StringBuilder digits = new StringBuilder();
                        StringBuilder converted = new StringBuilder();
                        int length = data.length();
                        for (int pos = 0; pos < length; pos++) {
                            String ch = data.substring(pos, pos + 1);
                            if (digitsPattern.matcher(ch).find()) {
                                digits.append(ch);
                            } else {
                                if (digits.length() > 0) {
                                    converted.append(TextHelper.chineseNumerals(digits.toString()));
                                    digits.setLength(0);
                                }
                                converted.append(ch);
                            }
                        }
                        if (digits.length() > 0) {
                            converted.append(TextHelper.chineseNumerals(digits.toString()));
                            digits.setLength(0);
                        }
                        data = converted.toString();
                    }
                    long number;
                    if (chineseNumeralPattern.matcher(data).find()) {
                        // Each segment fills a four-digit slot of the result
                        StringBuffer stringBuffer = new StringBuffer("0000000000000000");
                        ArrayList<NumberSegment> segments = new ArrayList<>();
                        // 三亿 splits to a single piece, because the trailing empty piece is
                        // dropped, and that piece takes slot 1. Slot 1 is followed by eight zeros,
                        // so after trimming the value stands eight places up.
                        if (data.contains("亿")) {
                            String[] split = data.split("亿");
                            for (int i8 = 0; i8 < split.length; i8++) {
                                String part = split[i8];
                                if (part.contains("万")) {
                                    String[] split2 = part.split("万");
                                    for (int i9 = 0; i9 < split2.length; i9++) {
                                        segments.add(new NumberSegment(i8 * 2 + i9, split2[i9]));
                                    }
                                } else {
                                    // A one-character piece after the first 亿 goes to slot 2
                                    // instead of slot 3.
                                    int offset = i8 == 1 && part.length() == 1 ? 0 : 1;
                                    segments.add(new NumberSegment(i8 * 2 + offset, part));
                                }
                            }
                        } else if (data.contains("万")) {
                            // 三万五千 splits into 三 and 五千, which take slots 2 and 3.
                            String[] split3 = data.split("万");
                            for (int i10 = 0; i10 < split3.length; i10++) {
                                segments.add(new NumberSegment(i10 + 2, split3[i10]));
                            }
                        } else {
                            segments.add(new NumberSegment(3, data));
                        }
                        if (segments.size() > 0) {
                            // Only the first section is marked. In a later section, a leading
                            // digit with no following character is read as if 万 came before it.
                            segments.get(0).first = true;
                        }
                        for (int i11 = 0; i11 < segments.size(); i11++) {
                            NumberSegment numberSegment = segments.get(i11);
                            int start = numberSegment.index * 4;
                            int end = start + 4;
                            String text = numberSegment.text;
                            int segmentValue = 0;
                            for (int pos = 0; pos < text.length(); pos++) {
                                String ch = text.substring(pos, pos + 1);
                                // A digit's value depends on its neighbours. Followed by another
                                // character, it is multiplied by that character's valueMap entry.
                                // As the last character after 零, it counts alone; after any other
                                // character, it takes a tenth of the product with that character's
                                // entry.
                                if ("一二三四五六七八九".contains(ch)) {
                                    String prev;
                                    if (pos == 0) {
                                        prev = !numberSegment.first ? "万" : null;
                                    } else {
                                        prev = text.substring(pos - 1, pos);
                                    }
                                    String next = pos < text.length() - 1 ? text.substring(pos + 1, pos + 2) : null;
                                    NumeralUnit numeralUnit = new NumeralUnit(ch, prev, next);
                                    int unitValue;
                                    if (next != null) {
                                        unitValue = NumeralUnit.valueMap.get(ch).intValue() * NumeralUnit.valueMap.get(numeralUnit.next).intValue();
                                    } else if (prev != null) {
                                        if (prev.equals("零")) {
                                            unitValue = NumeralUnit.valueMap.get(numeralUnit.digit).intValue();
                                        } else {
                                            unitValue = (NumeralUnit.valueMap.get(numeralUnit.digit).intValue() * NumeralUnit.valueMap.get(numeralUnit.prev).intValue()) / 10;
                                        }
                                    } else {
                                        unitValue = NumeralUnit.valueMap.get(ch).intValue();
                                    }
                                    segmentValue += unitValue;
                                } else if (ch.equals("十") && (pos == 0 || !"一二三四五六七八九".contains(text.substring(pos - 1, pos)))) {
                                    segmentValue += 10;
                                }
                            }
                            String num = Integer.toString(segmentValue);
                            // Left-padding to four characters makes each value fill its slot
                            // exactly.
                            while (num.length() < 4) {
                                num = TextHelper.concatTwoStrings("0", num);
                            }
                            stringBuffer.replace(start, end, num);
                        }
                        // Leading zeros are dropped but one character is kept, so 零 parses as 0.
                        while (stringBuffer.length() > 1 && stringBuffer.substring(0, 1).equals("0")) {
                            stringBuffer.delete(0, 1);
                        }
                        number = Long.parseLong(stringBuffer.toString());
                    } else if (digitsPattern.matcher(data).find()) {
                        // Pattern 2 allows up to 25 digits, so a value beyond the long range makes
                        // parseLong throw NumberFormatException.
                        number = Long.parseLong(data);
                    } else {
                        // Long.MIN_VALUE marks text that could not be read as a number.
                        number = Long.MIN_VALUE;
                    }
                    String rest = "";
                    // A number becomes itemIndex with MEAN_NUM_SWITCH and empties data, which ends
                    // the loop; otherwise the text is kept.
                    if (number != Long.MIN_VALUE) {
                        itemIndex = number;
                        meanType = MeanType.MEAN_NUM_SWITCH;
                    } else {
                        rest = data;
                    }
                    data = rest;
                } else if (patternIndex == 3) {
                    // A leading numeral is split off only after a 第 or a stripped suffix, so a
                    // title such as 三国演义 stays whole. For 第三集, group 1 is 三, and the next pass
                    // reads it as a number.
                    if (isDiNum || isTaiPinDao) {
                        for (int groupIndex = matcher.groupCount() - 1; groupIndex >= 0; groupIndex--) {
                            String group = matcher.group(groupIndex);
                            if (!TextUtils.isEmpty(group)) {
                                data = group;
                                break;
                            }
                        }
                        // Run the number pattern again on the extracted digits
                        patternIndex = 1;
                    }
                } else if (patternIndex == 4) {
                    data = data.replaceAll(pattern.pattern(), "");
                }
            }
            patternIndex++;
        }
        // The remaining text is checked for an app prefix; the first match decides the app and
        // ends parseInput.
        if (!TextUtils.isEmpty(data)) {
            for (int appType = 0; appType < appTypePatternCount; appType++) {
                Matcher matcher = appTypePatterns[appType].matcher(data);
                if (matcher.find()) {
                    // The match is the text after the prefix: empty for 直播, and 新闻 for 直播的新闻.
                    String group = matcher.group();
                    title = TextUtils.isEmpty(group) ? "" : group;
                    switch (appType) {
                        case 0:
                            jumpAppName = "LIVE";
                            break;
                        case 1:
                            jumpAppName = "VOD";
                            break;
                        case 2:
                            jumpAppName = "CR_LIVE";
                            break;
                        case 3:
                            jumpAppName = "CR_VOD";
                            break;
                        case 4:
                            jumpAppName = "PLAYBACK";
                            break;
                        case 5:
                            jumpAppName = "MARKET";
                            break;
                    }
                    if (!TextUtils.isEmpty(title)) {
                        // The text after the prefix is parsed again through parseTitle, which
                        // calls back into parseInput and may overwrite title, category and
                        // meanType before the lines below run.
                        parseTitle(context, title);
                        // A category piece moves its title into category.
                        if (isCategoryPart) {
                            category = title;
                            title = "";
                        }
                    }
                    if (!TextUtils.isEmpty(jumpAppName)) {
                        // An app prefix with nothing after it, such as 直播, becomes a plain app
                        // jump; any title or category makes the request an open request instead.
                        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(category)) {
                            meanType = MeanType.MEAN_JUMP_OTH_APP;
                        } else {
                            meanType = openType;
                        }
                    }
                    return this;
                }
            }
        }
        // Reached only when no stage returned early, so unset values get their defaults here.
        if (meanType == null) {
            meanType = openType;
        }
        if (mediaType == 0) {
            mediaType = 2;
        }
        if (isCategoryPart) {
            category = data;
        } else {
            if (!TextUtils.isEmpty(data)) {
                // Puts back the 台 or 频道 that pattern 0 removed, so 湖南台 keeps its full name as the
                // title, while 湖南电影 becomes 湖南.
                if (hasTai) {
                    data = TextHelper.concatTwoStrings(data, "台");
                } else if (hasPinDao) {
                    data = TextHelper.concatTwoStrings(data, "频道");
                }
            }
            title = data;
        }
        return this;
    }

    /**
     * Normalises str and parses it as a title, possibly split into a category and a title. After
     * converting traditional to simplified Chinese, it removes a leading 我, 我想 or 我要, keeps only
     * the text after an action verb (marking an open request) and drops a leading 看. 我想看喜剧分类的成龙
     * thus becomes 喜剧分类的成龙, split into 喜剧 parsed as the category and 成龙 as the title, provided
     * neither piece matches an earlier parseInput stage.
     */
    public final void parseTitle(Context context, String str) {
        MeanType openType = MeanType.MEAN_OPEN;
        String convert = ChineseConverter.convert(str, ConversionType.T2S, context);
        Pattern pattern = wantPrefixPattern;
        if (pattern.matcher(convert).find()) {
            convert = convert.replaceAll(pattern.pattern(), "");
        }
        Matcher matcher = actionPrefixPattern.matcher(convert);
        if (matcher.find()) {
            String group = matcher.group();
            if (!TextUtils.isEmpty(group)) {
                convert = group;
            }
            this.meanType = openType;
        }
        Matcher matcher2 = watchPrefixPattern.matcher(convert);
        if (matcher2.find()) {
            convert = matcher2.group();
        }
        String[] strArr = null;
        for (int i = 0; i < categorySplitCount; i++) {
            Pattern pattern2 = categorySplitPatterns[i];
            if (pattern2.matcher(convert).find()) {
                strArr = pattern2.split(convert);
                break;
            }
        }
        // Without a marker, the whole text is parsed as a title. With one, piece 0 is the category
        // part and each later piece is parsed as a title, so later pieces can overwrite the title.
        // A trailing marker leaves a single piece, which is still the category, so 喜剧的 sets
        // category 喜剧.
        int length = strArr == null ? 0 : strArr.length;
        if (length == 0) {
            parseInput(context, convert, false);
        } else {
            for (int i2 = 0; i2 < length; i2++) {
                parseInput(context, strArr[i2], i2 == 0);
            }
        }
        // A MEAN_SHOW left by the favourites or history stage becomes an open request when the
        // text also named a title but no category.
        if (this.meanType != null && this.meanType.equals(MeanType.MEAN_SHOW) && !TextUtils.isEmpty(title) && TextUtils.isEmpty(category)) {
            this.meanType = openType;
        }
        // A named category without a favourites or history code gets code 4.
        if (!TextUtils.isEmpty(category) && categoryType == 0) {
            categoryType = 4;
        }
        // A category code with nothing named selects the first item. For 收藏 alone, categoryType is
        // 2 with empty title and category, so itemIndex becomes 0 and meanType becomes
        // MEAN_NUM_SWITCH.
        if (categoryType != 0 && TextUtils.isEmpty(title) && TextUtils.isEmpty(category)) {
            itemIndex = 0L;
            if (this.meanType == null || this.meanType.equals(openType)) {
                this.meanType = MeanType.MEAN_NUM_SWITCH;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = TextHelper.newBuilderString("MeanParser{mainAppType=");
        sb.append(TextHelper.streamTypeLabel(mainAppType));
        sb.append(", meanType=");
        sb.append(meanType);
        sb.append(", categoryType=");
        sb.append(TextHelper.categoryName(categoryType));
        sb.append(", mediaType=");
        sb.append(TextHelper.mediaTypeName(mediaType));
        sb.append(", playCtrlType=");
        sb.append(TextHelper.controlActionName(playCtrlType));
        sb.append(", category='");
        TextHelper.appendStrCharStr(sb, category, '\'', ", title='");
        TextHelper.appendStrCharStr(sb, title, '\'', ", timestamp='");
        TextHelper.appendStrCharStr(sb, timestamp, '\'', ", jumpAppName='");
        TextHelper.appendStrCharStr(sb, jumpAppName, '\'', ", jumpAppPck='");
        TextHelper.appendStrCharStr(sb, jumpAppPck, '\'', ", appAction='");
        TextHelper.appendStrCharStr(sb, appAction, '\'', ", thirdAppPck='");
        TextHelper.appendStrCharStr(sb, thirdAppPck, '\'', ", queryDBCon='");
        TextHelper.appendStrCharStr(sb, queryDBCon, '\'', ", titleTextTypeName='");
        TextHelper.appendStrCharStr(sb, titleTextTypeName, '\'', ", srcText='");
        TextHelper.appendStrCharStr(sb, srcText, '\'', ", itemIndex=");
        return sb.append(itemIndex).append(", seekMs=").append(seekMs).append(", itemNum=").append(itemNum)
                .append(", pageNum=").append(pageNum).append(", dbLimit=").append(dbLimit).append(", pageIndex=")
                .append(pageIndex).append(", sysCtrlRegexs=").append(Arrays.toString(sysCtrlRegexes))
                .append(", sysCtrlActions=").append(Arrays.toString(sysCtrlActions)).append('}').toString();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mainAppType == 0 ? -1 : FlagUtils.encodeFlag(mainAppType));
        parcel.writeInt(meanType == null ? -1 : meanType.ordinal());
        parcel.writeInt(categoryType == 0 ? -1 : FlagUtils.encodeFlag(categoryType));
        parcel.writeInt(mediaType == 0 ? -1 : FlagUtils.encodeFlag(mediaType));
        parcel.writeInt(playCtrlType == 0 ? -1 : FlagUtils.encodeFlag(playCtrlType));
        parcel.writeString(category);
        parcel.writeString(title);
        parcel.writeString(timestamp);
        parcel.writeString(jumpAppName);
        parcel.writeString(jumpAppPck);
        parcel.writeString(appAction);
        parcel.writeString(thirdAppPck);
        parcel.writeString(queryDBCon);
        parcel.writeString(titleTextTypeName);
        parcel.writeString(srcText);
        parcel.writeLong(itemIndex);
        parcel.writeLong(seekMs);
        parcel.writeInt(itemNum);
        parcel.writeInt(pageNum);
        parcel.writeInt(dbLimit);
        parcel.writeInt(pageIndex);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A -1 marker leaves the int
     * code at 0 or meanType at null, and other values are used as indexes into lookup tables to
     * recover the codes. Strings come back as written, including null, so the empty-string
     * defaults of the other constructor do not apply.
     */
    public MeanParser(Parcel parcel) {
        int readInt = parcel.readInt();
        if (readInt >= 0) {
            // Decoded through TextHelper.streamTypeCodes, which must agree with the index
            // FlagUtils.encodeFlag produced when writing.
            mainAppType = TextHelper.streamTypeCodes()[readInt];
        }
        int readInt2 = parcel.readInt();
        if (readInt2 >= 0) {
            meanType = MeanType.values()[readInt2];
        }
        int readInt3 = parcel.readInt();
        if (readInt3 >= 0) {
            categoryType = FlagUtils.flagTable(4)[readInt3];
        }
        int readInt4 = parcel.readInt();
        if (readInt4 >= 0) {
            mediaType = FlagUtils.flagTable(4)[readInt4];
        }
        int readInt5 = parcel.readInt();
        if (readInt5 >= 0) {
            playCtrlType = TextHelper.controlActionCodes()[readInt5];
        }
        category = parcel.readString();
        title = parcel.readString();
        timestamp = parcel.readString();
        jumpAppName = parcel.readString();
        jumpAppPck = parcel.readString();
        appAction = parcel.readString();
        thirdAppPck = parcel.readString();
        queryDBCon = parcel.readString();
        titleTextTypeName = parcel.readString();
        srcText = parcel.readString();
        itemIndex = parcel.readLong();
        seekMs = parcel.readLong();
        itemNum = parcel.readInt();
        pageNum = parcel.readInt();
        dbLimit = parcel.readInt();
        pageIndex = parcel.readInt();
    }
}
