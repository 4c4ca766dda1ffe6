package com.dalrador.androidnative.core.util
