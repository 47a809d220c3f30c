// Stand-in for the private wppiotrek Android library (not served): Dagger module of the store (nothing is provided from it here).
package com.wppiotrek.android.dagger

import dagger.Module

@Module
class StoreModule
