package com.dalsarel.anplayer.manager
