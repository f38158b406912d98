package com.view.adapter

import android.app.Activity
import com.cq.scan.smsm.R
import scanner.adapter.list.DocumentListAdapter

/** Rows of the documents list's other version (com.app.ui.activity.FileListFragment): DocumentListAdapter's, with that list's row ids. */
class FileListAdapter(activity: Activity) :
    DocumentListAdapter(activity, R.layout.flou_item_file, R.id.cnvx_waphfq_rgtduqm, R.id.emeli)
