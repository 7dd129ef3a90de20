package com.squareup.picasso

import android.net.NetworkInfo
import java.io.IOException
import o9.d0_2
import o9.e_2

open class l_2(
    val a: g_2,
    val b: c9.g_2
) : r_2() {

  override fun c(data: p_2): Boolean {
    val scheme = data.c_4.scheme
    return "http" == scheme || "https" == scheme
  }

  @Throws(IOException::class)
  override fun f(request: p_2, networkPolicy: Int): r_2.a_2 {
    var cacheControl: e_2? = null
    // Policy 0 sends no Cache-Control header. Bit 4 selects e_2.n outright; otherwise bits 1 and 2
    // set the first two flags of e_2.
    if (networkPolicy != 0) {
      if (networkPolicy and 4 != 0) {
        cacheControl = e_2.n
      } else {
        cacheControl = e_2(
            networkPolicy and 1 != 0,
            networkPolicy and 2 != 0,
            -1, -1, false, false, false, -1, -1, false, false, false, null, null
        )
      }
    }
    val builder = d0_2.a_2()
    builder.g(request.c_4.toString())
    if (cacheControl != null) {
      val cacheString = cacheControl.toString()
      // An empty directive string removes the header rather than sending it blank.
      if (cacheString.isEmpty()) {
        builder.e("Cache-Control")
      } else {
        builder.b("Cache-Control", cacheString)
      }
    }
    val response = a.a(builder.a())
    val body = response.t!!

    // The body is closed before throwing, since the caller never receives it.
    if (!response.e()) {
      body.close()
      throw b_2(response.q, 0)
    }

    // Without a value in v the response came from the network, otherwise from disk.
    val loadedFrom = if (response.v == null) n_2.d_2.NETWORK else n_2.d_2.DISK

    // An empty body loaded from disk is rejected.
    if (loadedFrom == n_2.d_2.DISK && body.c() == 0L) {
      body.close()
      throw l_2.a_2("Received response with 0 content-length header.")
    }
    // Only network loads with a positive length are reported, as message 4 carrying that length,
    // to b's handler.
    if (loadedFrom == n_2.d_2.NETWORK && body.c() > 0) {
      val handler = b.b
      handler.sendMessage(handler.obtainMessage(4, body.c()))
    }

    return r_2.a_2(body.e(), loadedFrom)
  }

  override fun g(airplaneMode: Boolean, info: NetworkInfo?): Boolean {
    // A missing NetworkInfo is treated the same as a connected network.
    return info == null || info.isConnected
  }

  override fun e(): Int {
    return 2
  }

  open class a_2(message: String) : IOException(message)

  class b_2(val c: Int, val e: Int) :
      IOException("HTTP $c")
}
