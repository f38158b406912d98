/*
 * TypeToken subclass that keeps List of FileItem generics for Gson fromJson calls.
 */
package com.torvefen.wweer.wercm

import com.google.gson.reflect.TypeToken
import com.app.bean.FileItem as ScanRecord

class ScanRecordListToken6_1_1_ : TypeToken<List<ScanRecord>>() {
}
