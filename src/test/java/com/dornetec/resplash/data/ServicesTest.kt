/*
 * Exercises the app's Retrofit services, resolved through Koin, against a MockWebServer whose base
 * URL ends in the path /api/. Each test queues a canned body, makes the call, then reads the
 * recorded request. It checks the outgoing method, path, query, headers and form body, and how the
 * answer is parsed. Endpoint paths that begin with a slash replace the base path, which is why
 * most expected paths lack /api/.
 */
package com.dornetec.resplash.data

import com.dornetec.resplash.AppTest
import com.dornetec.resplash.data.pay.PayService
import com.dornetec.resplash.data.photo.DuiPhotoService
import com.dornetec.resplash.data.photo.PhotoService
import com.dornetec.resplash.data.photo.model.Photo
import com.dornetec.resplash.data.photo.model.PhotoResponse
import com.dornetec.resplash.data.photo.model.Tag
import com.dornetec.resplash.data.photo.model.WallPager
import com.dornetec.resplash.di.BASE_URL_PROPERTY
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.koin.java.KoinJavaComponent.get
import retrofit2.HttpException

/** The services as the app's one Retrofit makes them, against a server whose base URL has a path. */
class ServicesTest : AppTest() {

    private val mock = MockWebServer()
    /**
     * The lookup is lazy so it happens inside a test, after pointAtMockServer has set the base URL
     * property.
     */
    private val photos by lazy { get<PhotoService>(PhotoService::class.java) }
    private val list = """{"code":0,"data":[{"id":"p1","urls":{"raw":"r1","regular":"g1"}}]}"""

    @Before
    fun pointAtMockServer() {
        mock.start()
        // The trailing slash matters: relative endpoints resolve under it, as /api/photos/p1,
        // while absolute ones such as /comic/photo/list drop it.
        System.setProperty(BASE_URL_PROPERTY, mock.url("/api/").toString())
    }

    @After
    fun stopMockServer() = mock.shutdown()

    /** Each call gets body and must ask for its path; the last answer is returned. */
    private fun calls(body: String, vararg calls: Pair<String, suspend () -> Any?>): Any? = runBlocking {
        // One response is queued just before each call, and takeRequest blocks until that call's
        // request arrives; with no pairs, last() throws NoSuchElementException.
        calls.map { (path, call) ->
            mock.enqueue(MockResponse().setBody(body))
            call().also { assertEquals(path, mock.takeRequest().path) }
        }.last()
    }

    @Test
    fun ownServiceListsAddVAndCUnlessGivenAndDropNulls() {
        val dui = get<DuiPhotoService>(DuiPhotoService::class.java)
        // In the first call two nulls are dropped and the missing version and channel come back as
        // v=73 and c=vivo; in the second, the given 80 and mi are sent as they are.
        val answer = calls(
            list,
            "/comic/photo/list?page=1&pageSize=20&type=hot&v=73&c=vivo" to { photos.getMyServicePhoto(1, 20, null, "hot", null) },
            "/comic/photo/similar/list?photoID=p1&v=80&c=mi" to { photos.getSimilarPhotos("p1", 80, "mi") },
            "/comic/photo/collection/list?page=1&collectionId=4" to { photos.getMyServiceCollectionPhoto(1, null, 4) },
            "/comic/photo/list?page=2&order=new&v=73&c=vivo" to { dui.getPhotos(2, null, "new", null, null) }
        ) as PhotoResponse
        assertEquals("g1", answer.data!!.single().urls.regular)
    }

    @Test
    fun photoCallsSendTagsHeadersAndKeepNon2xxAsAValue() = runBlocking {
        val photo = """{"id":"p1","urls":{"raw":"r1","regular":"g1"}}"""
        val updated = calls(
            photo,
            "/api/photos/p1?description=d&tags=sky&tags=sea" to {
                // The tag list turns into a repeated tags key, one per element, and the null
                // arguments send nothing.
                photos.updatePhoto("p1", "d", null, listOf(Tag("sky"), Tag("sea")), null, null, null, null, null, null, null, null, null, null, null)
            }
        ) as Photo
        assertEquals("r1", updated.urls.raw)
        // A full URL overrides the base, so the request path is just /files/a.png.
        assertEquals("png", calls("png", "/files/a.png" to { photos.downloadFile(mock.url("/files/a.png").toString()).string() }))

        mock.enqueue(MockResponse().setBody(photo))
        assertEquals("g1", photos.getDayPhoto(null, "s", null).urls.regular)
        val day = mock.takeRequest()
        assertEquals("/api/photos/day?flavor=vivo&code=73", day.path)
        // A null header argument sends no header, so getHeader gives null.
        assertEquals("s" to null, day.getHeader("X-Unsplash-Secret") to day.getHeader("X-Unsplash-Id"))

        mock.enqueue(MockResponse().setResponseCode(404))
        // This call returns a Response, so a 404 comes back as a value instead of an exception.
        assertEquals(404, photos.unlikeAPhoto("p1").code())
        assertEquals("DELETE /api/photos/p1/like", mock.takeRequest().let { "${it.method} ${it.path}" })
    }

    @Test
    fun wallpaperSearchesParseTheirPagesAndAFailedTagsCallThrows() = runBlocking {
        val page = calls(list, "/api/search?q=sea&page=2" to { photos.getRecommendWallPaper("sea", null, null, null, null, 2) })
        assertEquals("p1", (page as WallPager).data!!.single().id)

        mock.enqueue(MockResponse().setResponseCode(500))
        // A call that returns the parsed body throws HttpException on a 500 instead, carrying the
        // status code.
        assertEquals(500, (runCatching { photos.searchPixivicTags() }.exceptionOrNull() as HttpException).code())
        assertEquals("/trendingTags", mock.takeRequest().path)
    }

    @Test
    fun blogListsSendTimeAsDomainAndUserIdAsAlbumId() {
        val blogs = calls(
            list,
            "/napi/blog/list/hot/?start=0&limit=24&__domain=t1" to { photos.searchDuiPhoto("hot", null, 0, 24, null, "t1") },
            "/napi/blog/list/by_album/?album_id=u5&__domain=t2" to { photos.getDuiPhotoByAlbumId("u5", null, null, null, "t2") }
        ) as PhotoResponse
        assertEquals("p1", blogs.data!!.single().id)
    }

    @Test
    fun payOrderIsAFormPost() = runBlocking {
        mock.enqueue(MockResponse().setBody("""{"code":0,"message":"ok","data":{"orderInfo":"o=1"}}"""))
        val order = get<PayService>(PayService::class.java).getPayOrder("5.0", "donation", "alipay")
        assertEquals("o=1", order.data!!.orderInfo)
        val request = mock.takeRequest()
        assertEquals("POST /api/comic/pay/order", "${request.method} ${request.path}")
        // The fields arrive URL-encoded, in the order the call gave them.
        assertEquals("total_amount=5.0&type=donation&pay_type=alipay", request.body.readUtf8())
    }
}
