/*
 * Gson type token that lets fromJson rebuild a RecordBean from saved JSON.
 */
package com.zalvetor;

import com.datas.RecordBean;
import com.google.gson.reflect.TypeToken;

public final class RecordTypeToken extends TypeToken<RecordBean> {
}
