// Stand-in for the Crashlytics kit of the crash-report service, which is not rebuilt here.
package com.crashlytics.android

class Crashlytics
