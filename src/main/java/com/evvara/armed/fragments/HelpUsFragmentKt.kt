package com.evvara.armed.fragments
