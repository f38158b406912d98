package com.features.presentation

import com.common.arch.base.BaseViewModel

// The app's Koin module (FormBuilderBlock) registers it; no screen asks for it, so the tree gives it no job.
class VideoViewModel : BaseViewModel()
