/*
 * Registers, in the ScanQRFragment scope, a Koin fragment factory creating a DDYQRScannerFragment
 * from a String parameter given at resolution.
 */
package app.di

import com.selvemex.idk.qrflow.DDYQRScannerFragment
import com.selvemex.view.menu.ScanQRFragment
import org.koin.androidx.fragment.dsl.fragment
import org.koin.dsl.module

val scanQRModule = module {

    //ScanQRFragment
    scope<ScanQRFragment> {
        fragment { (input: String) ->
            DDYQRScannerFragment.newInstance(input, false)
        }
    }

}
