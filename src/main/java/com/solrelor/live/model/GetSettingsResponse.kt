package com.solrelor.live.model
