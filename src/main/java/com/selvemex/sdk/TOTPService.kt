package com.selvemex.sdk
