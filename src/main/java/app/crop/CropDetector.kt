/*
 * Finds the corners of the white area in a bitmap by scanning inward from each side for the first
 * pure white pixel, fitting a line to each side and intersecting neighbouring lines.
 * detectCropRect calls scanEdge once per side. scanEdge passes the raw hits through
 * removeOutliers, then meanSlope with filterBySlope, then dropSparse, before toLine joins the
 * first and last survivors. intersect builds the corners from the side lines. Any corner that is
 * missing or lies outside the band allowed for it is replaced, coordinate by coordinate, with a
 * default inset 12% from the edges. The accepted and rejected lists record which points each
 * filter kept or dropped during a call.
 */
package app.crop

import android.graphics.Bitmap
import android.graphics.Color
import app.image.Point2
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.pow
import kotlin.math.sqrt

class CropDetector {
    companion object {
    }

    /**
     * Points dropped by removeOutliers, filterBySlope or dropSparse across all four sides; cleared
     * only when detectCropRect starts, so direct calls to scanEdge keep adding to it.
     */
    val rejected: ArrayList<Point2> = ArrayList()
    /**
     * Points each scanEdge call finally fitted its line to, gathered over the four sides of one
     * detectCropRect call.
     */
    val accepted: ArrayList<Point2> = ArrayList()

    /**
     * Corner points in image coordinates plus the factors last passed to scale; detectCropRect
     * fills every corner, so none is null on its result.
     */
    data class CropRect(
            var leftTop: Point2? = null,
            var leftBottom: Point2? = null,
            var rightTop: Point2? = null,
            var rightBottom: Point2? = null,
            var scaleX: Float = 0.0f,
            var scaleY: Float = 0.0f) {
        private var insetLeft: Float? = 0.0f
        private var insetTop: Float? = 0.0f
        private var insetRight: Float? = 0.0f
        private var insetBottom: Float? = 0.0f
        // Multiplies each present corner in place and records the factors; calling it twice
        // compounds the corners but not the record, e.g. scaling by 2 twice turns x = 100 into 400
        // while scaleX ends as 2.
        fun scale(factorX: Float, factorY: Float) {
            scaleX = factorX
            scaleY = factorY
            leftTop?.let {
                it.x = it.x * factorX
                it.y = it.y * factorY
            }

            leftBottom?.let {
                it.x = it.x * factorX
                it.y = it.y * factorY
            }
            rightTop?.let {
                it.x = it.x * factorX
                it.y = it.y * factorY
            }
            rightBottom?.let {
                it.x = it.x * factorX
                it.y = it.y * factorY
            }
        }
    }

    /**
     * Line through two points kept in slope-intercept form, with the two axis-parallel cases held
     * apart so no slope is infinite.
     */
    class Line (val first: Point2, val second: Point2) {
        enum class LineType {
            VERTICAL,
            HORIZONTAL,
            NORMAL,
        }
        var type: Line.LineType = LineType.NORMAL
            private set
        var intercept: Float = 0.0f
            private set
        var slope: Float = 0.0f
            private set

        /**
         * Exact float comparisons choose the type, and identical points count as horizontal. A
         * vertical line keeps slope and intercept at 0 and is located by first.x, which intersect
         * reads. Example: (0,10) and (10,30) give slope 2 and intercept 10.
         */
        init {
            if (second.y - first.y == 0.0f) {
                type = Line.LineType.HORIZONTAL
                intercept = first.y
            } else if (second.x - first.x == 0.0f) {
                type = Line.LineType.VERTICAL
            } else {
                slope = (second.y - first.y) / (second.x - first.x)
                intercept = first.y - slope * first.x
            }
        }
    }

    /**
     * Returns corners in bitmap pixel coordinates; every corner is set, either from an
     * intersection or from the 12% inset default.
     */
    fun detectCropRect(bmp: Bitmap): CropRect {
        accepted.clear()
        rejected.clear()
        // Default inset corners; for a 1000x800 bitmap xStart is 120 and yStart 96, giving lt
        // (120,96) and rb (880,704).
        val xStart = (bmp.width * .12f).toInt()
        val yStart = (bmp.height * .12f).toInt()

        val lt = Point2(xStart.toFloat(),yStart.toFloat())
        val rt = Point2((bmp.width - xStart).toFloat(),yStart.toFloat())
        val lb = Point2(xStart.toFloat(),(bmp.height - yStart).toFloat())
        val rb = Point2((bmp.width - xStart).toFloat(),(bmp.height - yStart).toFloat())
        val result = CropRect()

        // scanEdge never returns null, so the null checks below always pass; a corner falls back
        // to its default only when intersect finds no crossing.
        val topLine = scanEdge(bmp, Line(lt,rt), Side.TOP)
        val botLine = scanEdge(bmp, Line(lb,rb), Side.BOTTOM)
        val lrLine = scanEdge(bmp, Line(lt,lb),Side.LEFT)
        val rrLine = scanEdge(bmp, Line(rt,rb), Side.RIGHT)

        // A detected corner is kept per coordinate only inside its band: for leftTop on a 1000x800
        // bitmap x must lie in [10, 470] and y in [10, 376], else that coordinate alone reverts to
        // the default, so a corner can mix detected and default values.
        if(topLine!= null && lrLine != null)
            result.leftTop = intersect(topLine, lrLine)
        if(result.leftTop == null) {
            result.leftTop = lt
        } else {
            if (result.leftTop!!.x < 10.0f) {
                result.leftTop!!.x = lt.x
            } else if (result.leftTop!!.x > bmp.width.times(0.47f)) {
                result.leftTop!!.x = lt.x
            }

            if (result.leftTop!!.y < 10.0f) {
                result.leftTop!!.y = lt.y
            } else if (result.leftTop!!.y > bmp.height.times(0.47f)) {
                result.leftTop!!.y = lt.y
            }
        }

        if(lrLine != null && botLine != null)
            result.leftBottom = intersect(lrLine, botLine)
        if(result.leftBottom == null) {
            result.leftBottom = lb
        } else {
            if (result.leftBottom!!.x < 10.0f){
                result.leftBottom!!.x = lb.x
            }else if(result.leftBottom!!.x > bmp.width.times(0.47f)){
                result.leftBottom!!.x = lb.x
            }

            // Bottom corners instead need y between 53% of the height and 10 pixels above the
            // bottom, i.e. [424, 790] for a height of 800.
            if (result.leftBottom!!.y > bmp.height - 10){
                result.leftBottom!!.y = lb.y
            }else if(result.leftBottom!!.y < bmp.height.times(0.53f)){
                result.leftBottom!!.y = lb.y
            }
        }

        if(botLine!= null && rrLine != null)
            result.rightBottom = intersect(botLine, rrLine)
        if(result.rightBottom == null) {
            result.rightBottom = rb
        } else {
            // Right corners need x between 53% of the width and 10 pixels in from the right edge,
            // mirroring the left-side band.
            if (result.rightBottom!!.x > bmp.width - 10) {
                result.rightBottom!!.x = rb.x
            } else
            if (result.rightBottom!!.x < bmp.width.times(0.53f)) {
                result.rightBottom!!.x = rb.x
            }

            if (result.rightBottom!!.y > bmp.height - 10) {
                result.rightBottom!!.y = rb.y
            }else
            if (result.rightBottom!!.y < bmp.height.times(0.53f)) {
                result.rightBottom!!.y = rb.y
            }
        }

        if(rrLine != null && topLine != null)
        result.rightTop = intersect(rrLine, topLine)
        if(result.rightTop == null) {
            result.rightTop = rt
        } else {
            if (result.rightTop!!.x > bmp.width -10) {
                result.rightTop!!.x = rt.x
            } else if (result.rightTop!!.x < bmp.width.times(0.53f)) {
                result.rightTop!!.x = rt.x
            }

            if (result.rightTop!!.y < 10.0f) {
                result.rightTop!!.y = rt.y
            } else if (result.rightTop!!.y > bmp.height.times(0.47f)) {
                result.rightTop!!.y = rt.y
            }
        }

        return result
    }

    enum class Side {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT
    }

    /**
     * Every fourth row or column, records the first pixel equal to opaque Color.WHITE met when
     * moving inward from 10 pixels in from the given side; rows or columns with no such pixel add
     * nothing. The hits are filtered, and the method returns a line through the first and last
     * survivors, or defaultLine when none survive.
     */
    fun scanEdge(bmp: Bitmap, defaultLine: Line, type: Side) : Line {
        val points = ArrayList<Point2>()

        when(type) {
            Side.RIGHT -> {
                val xCorner = bmp.width-10
                for (y in 0 until bmp.height step 4) {
                    for (x in xCorner downTo  0) {
                        if (bmp.getPixel(x, y) == Color.WHITE) {
                            points.add(Point2(x.toFloat(), y.toFloat()))
                            break
                        }
                    }
                }
            }

            Side.LEFT -> {
                for (y in 0 until bmp.height step 4) {
                    for (x in 10 until bmp.width) {
                        if (bmp.getPixel(x, y) == Color.WHITE) {
                            points.add(Point2(x.toFloat(), y.toFloat()))
                            break
                        }
                    }
                }
            }

            Side.TOP -> {
                val yCorner = 10
                for (x in 0 until bmp.width step 4) {
                    for (y in yCorner until bmp.height) {
                        if (bmp.getPixel(x, y) == Color.WHITE) {
                            points.add(Point2(x.toFloat(), y.toFloat()))
                            break
                        }
                    }
                }
            }

            Side.BOTTOM -> {
                val yCorner = bmp.height-10
                for (x in 0 until bmp.width step 4) {
                    for (y in yCorner downTo 0) {
                        if (bmp.getPixel(x, y) == Color.WHITE) {
                            points.add(Point2(x.toFloat(), y.toFloat()))
                            break
                        }
                    }
                }
            }
        }

        val xPrime = ArrayList<Point2>()
        // Order matters: outliers are trimmed first so meanSlope sees a cleaner chain, and
        // dropSparse runs last on what the angle filter kept.
        val outlierFiltered = removeOutliers(points)
        val slope = meanSlope(outlierFiltered)
        // meanSlope is in degrees; only a mean of at least 1.5 degrees triggers the angle filter,
        // with that mean as its tolerance, so a negative mean such as -5 skips it.
        val slopeFiltered = if(slope >= 1.5) {
            filterBySlope(outlierFiltered, slope)
        }else{
            outlierFiltered
        }
        val shotgunFiltered = dropSparse(slopeFiltered)
        xPrime.addAll(shotgunFiltered)
        accepted.addAll(xPrime)
        // The line runs from the first to the last surviving point, so the end points alone set
        // its angle. A single point on a side edge gives a vertical line through it.
        val result = if (xPrime.size == 1 && (type == Side.LEFT || type == Side.RIGHT))
            Line(xPrime[0], Point2(xPrime[0].x, xPrime[0].y + 1f))
        else toLine(xPrime)
        return if(result != null){
            result
        }else{
            defaultLine
        }
    }

    /**
     * Walks the points as a chain and keeps the earlier point of each pair that isAxisAligned
     * accepts; the later point only becomes the next anchor, so the final point of a run is not in
     * the result.
     */
    fun filterBySlope(data: ArrayList<Point2>, maxSlopeThreshold: Double): ArrayList<Point2> {
        val result = ArrayList<Point2>()
        var localPrev: Point2? = null
        var localCurrent: Point2? = null
        var pairAccepted = false
        var first: Point2? = null
        var second: Point2? = null
        data.forEach { point ->
            if (localPrev == null) {
                first = point
                localPrev = first
            } else {
                localCurrent = point
                second = point
            }
            if (localCurrent != null) {
                if (isAxisAligned(first!!, second!!, maxSlopeThreshold)){
                    result.add(first!!)
                    first = second
                    localPrev = first
                    pairAccepted = true
                } else {
                    // Once a pair has been accepted, a rejection leaves the anchor in place, so
                    // the next point is compared with the same anchor.
                    rejected.add(point)
                }
                // until a pair has been accepted, a rejected pair restarts the chain
                if (!pairAccepted) localPrev = null
                localCurrent = null
            }
        }
        return result
    }

    /**
     * True when the angle is within maxVariance degrees of horizontal or of vertical; angleBetween
     * reports 0 for equal x, so vertical pairs pass through the first test.
     */
    private fun isAxisAligned(localPrev: Point2, localCurrent: Point2, maxVariance: Double): Boolean {
        val angle = angleBetween(localPrev, localCurrent)
        return abs(angle)<maxVariance || 90-abs(angle)<maxVariance
    }

    /**
     * With more than two points, keeps point i when it lies within 12 pixels of point i+1. The
     * loop stops two short of the end, so the last two points land in neither the result nor
     * rejected. Lists of two or fewer come back unchanged.
     */
    private fun dropSparse(xPrime: ArrayList<Point2>): ArrayList<Point2> {
        var result: ArrayList<Point2> = xPrime
        if (xPrime.size > 2) {
            result = ArrayList()
            for (i in 0 until xPrime.size - 2) {
                val d = distance(xPrime[i], xPrime[i + 1])
                if (d < 12) {
                    result.add(xPrime[i])
                } else {
                    rejected.add(xPrime[i])
                }
            }
        }
        return result
    }

    /**
     * Averages the angles, in degrees, between consecutive points after discarding those outside
     * the mean plus or minus a spread; a single angle is returned as is and no angle gives 0.
     */
    fun meanSlope(data: ArrayList<Point2>): Double {
        val slopes = ArrayList<Double>()
        var previous: Point2? = null
        var current: Point2?
        for (point in data) {
            current = point
            if (previous == null) {
                previous = point
                current = null
            }

            if (current != null){ slopes.add(angleBetween(previous, current)); previous = current }
        }

        val slopesFiltered = ArrayList<Double>()
        var meanSlope = 0.0
        var std = 0.0
        if (slopes.size > 1) {
            for (slope in slopes) meanSlope += slope
            meanSlope /= slopes.size
            for (slope in slopes) std += (slope - meanSlope).pow(2)
            // Dividing by the count twice makes the band the standard deviation over the square
            // root of the count, so it is narrow: angles 0, 0, 0, 10 give mean 2.5 and band 2.165,
            // no angle falls in [0.335, 4.665], and the result is 0.
            std = sqrt(std / slopes.size / slopes.size)
            for (slope in slopes) {
                if (slope <= meanSlope + std && slope >= meanSlope - std)
                    slopesFiltered.add(slope)
            }
            if (slopesFiltered.size > 1) {
                meanSlope = 0.0
                for (slope in slopesFiltered) meanSlope += slope
                meanSlope /= slopesFiltered.size
            }else if(slopesFiltered.isNotEmpty()){
                meanSlope = slopesFiltered[0]
            }else{
                meanSlope = 0.0
            }
        }else if(slopes.isNotEmpty()){
            meanSlope = slopes[0]
        }
        return meanSlope
    }

    // Two passes, each keeping the points within one standard deviation of the mean on both axes
    private fun removeOutliers(data: ArrayList<Point2>): ArrayList<Point2>{
        // The method returns secondPass, so input of zero or one point yields an empty list, and a
        // first pass that leaves one point or none ends the loop early.
        var result = ArrayList<Point2>()
        var goodCoeff = 0
        result.addAll(data)
        val secondPass = ArrayList<Point2>()
        while (goodCoeff < 2 && result.size>1) {
            goodCoeff++
            if(secondPass.isNotEmpty()) {
                result.clear()
                result.addAll(secondPass)
                secondPass.clear()
            }
            val meanX = result.fold(0.0f) { sum, point -> sum + point.x } / result.size
            val meanY = result.fold(0.0f) { sum, point -> sum + point.y } / result.size
            var stdX =0.0
            result.forEach { stdX += (it.x - meanX).toDouble().pow(2.0)}
            var stdY = 0.0
            result.forEach { stdY += (it.y - meanY).toDouble().pow(2.0) }
            stdX = sqrt(stdX / result.size)
            stdY = sqrt(stdY / result.size)
            // Each pass uses population standard deviations on both axes, and along the scan axis
            // the hits are evenly spaced, so the ends get trimmed too: x values 0, 4, 8, 12 with y
            // 10, 10, 10, 50 give meanX 6, stdX about 4.47 and stdY about 17.3, so only the points
            // at x 4 and 8 survive.
            result.forEach{ point ->
                if(point.y <= meanY+stdY && point.y >= meanY-stdY) {
                    if(point.x <= meanX+stdX && point.x >= meanX-stdX) {
                        secondPass.add(point)
                    }else {
                        rejected.add(point)
                    }
                }else{
                    rejected.add(point)
                }
            }
        }
        return secondPass
    }

    private fun distance(p1: Point2, p2: Point2): Double {
        return sqrt((p2.x - p1.x).toDouble().pow(2.0) + (p2.y - p1.y).toDouble().pow(2.0))
    }

    /**
     * Angle of the segment in degrees via atan, between -90 and 90; equal x returns 0 rather than
     * 90.
     */
    private fun angleBetween(p1: Point2, p2: Point2) : Double{
        return when{
            p2.x - p1.x != 0.0f -> Math.toDegrees(atan((p2.y - p1.y).toDouble() / (p2.x - p1.x)))
            else -> 0.0
        }
    }

    /**
     * Solves the two line equations case by case; two horizontal or two vertical lines fall
     * through every branch and give null, which detectCropRect replaces with the default corner.
     */
    private fun intersect(first: Line, second: Line): Point2?{
        var intersection: Point2? = null
        // Example: slopes 2 and -1 with intercepts 0 and 30 meet at x = (30 - 0) / (2 - (-1)) =
        // 10, y = 20.
        if(first.type == Line.LineType.NORMAL && second.type == Line.LineType.NORMAL) {
            intersection = Point2()
             intersection.x = (second.intercept - first.intercept) / (first.slope - second.slope)
             intersection.y = first.slope * intersection.x + first.intercept
        }else if(first.type == Line.LineType.HORIZONTAL && second.type == Line.LineType.NORMAL){
            intersection = Point2()
            intersection.y = first.intercept
            intersection.x = (intersection.y - second.intercept) / second.slope
        }else if(first.type == Line.LineType.VERTICAL && second.type == Line.LineType.NORMAL){
            intersection = Point2()
            intersection.x = first.first.x
            intersection.y = second.slope * intersection.x + second.intercept
        }else if(first.type == Line.LineType.NORMAL && second.type == Line.LineType.HORIZONTAL){
            intersection = Point2()
            intersection.y = second.intercept
            intersection.x = (intersection.y - first.intercept) / first.slope
        }else if(first.type == Line.LineType.NORMAL && second.type == Line.LineType.VERTICAL){
            intersection = Point2()
            intersection.x = second.first.x
            intersection.y = first.slope * intersection.x + first.intercept
        }else if(first.type == Line.LineType.HORIZONTAL && second.type == Line.LineType.VERTICAL){
            intersection = Point2()
            intersection.x = second.first.x
            intersection.y = first.intercept
        }else if(first.type == Line.LineType.VERTICAL && second.type == Line.LineType.HORIZONTAL){
            intersection = Point2()
            intersection.x = first.first.x
            intersection.y = second.intercept
        }
        return intersection
    }

    /**
     * Empty input gives null, which scanEdge turns into its defaultLine.
     */
    private fun toLine(filteredData: ArrayList<Point2>): Line?{
        return when{
            filteredData.isNotEmpty() -> Line(filteredData[0], filteredData[filteredData.size - 1])
            else -> null
        }
    }
}
