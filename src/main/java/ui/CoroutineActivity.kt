package ui

import android.os.Bundle
import ba.i0_2
import ba.p1_2
import ba.s1_2
import ba.v0_2
import eu.belvilix.zpevnik.AbstractActivity
import h9.g_2

abstract class CoroutineActivity: AbstractActivity(), i0_2 {

    protected lateinit var job: p1_2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate; onDestroy and o() rely on it being assigned here.
        job = s1_2.b(null, 1, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        p1_2.a_2.a(job, null, 1, null)
    }

    override fun o(): g_2 = job.e0(v0_2.c())
}
