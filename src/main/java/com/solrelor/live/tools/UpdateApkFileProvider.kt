package com.solrelor.live.tools

import androidx.core.content.FileProvider

/**
 * Content provider para compartilhar os apks baixados para o app usando uri
 */
class UpdateApkFileProvider : FileProvider()
