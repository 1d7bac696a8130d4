/*
 * Converts UTM-K easting and northing in meters to longitude and latitude in degrees using an
 * inverse Transverse Mercator series. inverseTransform removes the false origin and divides by the
 * semi-major axis. projectInverse then finds the footpoint latitude by Newton iteration on the
 * meridian arc and applies series corrections for latitude and longitude. Finally, the longitude
 * is clamped, shifted by the central meridian, wrapped into [-π, π], and both values are converted
 * to degrees.
 */
package com.evlevo.galmetRoad.util;

import android.util.Log;

public class GeoUtil {
    /*
     * Inverse Transverse Mercator on the GRS80 ellipsoid (UTM-K; GRS80 and WGS84 agree, so no datum shift):
     * scale 0.9996, central meridian 127.5°, latitude of origin 38°,
     * false easting 1,000,000 m, false northing 2,000,000 m.
     */
    private static String TAG = GeoUtil.class.getSimpleName();
    /**
     * e2 is the squared eccentricity; ep2 equals e2 / (1 - e2), and oneMinusE2 equals 1 - e2.
     */
    private static final double e2 = 0.006694380022900787;
    private static final double scale = 0.9996  ;
    private static final double semiMajorAxisM = 6378137.0;

    private static final double pi = Math.PI;
    private static final double halfPi = pi / 2.0;
    private static final double ep2 = 0.006739496775478957;
    private static final double oneMinusE2 = 0.9933056199770992;

    /**
     * x is the easting and y the northing; result[0] is longitude and result[1] is latitude, both
     * in degrees.
     */
    public static double[] convertUTMkToWgs84(double x,  double y) {
        CDouble coordinate = new CDouble();
        inverseTransform(x, y, coordinate);
        double[] result = new double[2];
        result[0] =  coordinate.x;
        result[1] =  coordinate.y;
        return result;
    }


    private static class CDouble {
        public double x = 0.0;
        public double y = 0.0;

        @Override
        public String toString() {
            return "CDouble{" +
                    "x=" + x +
                    ", y=" + y +
                    '}';
        }
    }

    /**
     * Example: (1000000, 2000000) becomes (0, 0), so h = 0 and the longitude offset is 0, and the
     * latitude inverts the origin's arc. That gives 38° latitude and 127.5° longitude after the
     * meridian shift.
     */
    private static CDouble inverseTransform(Double x, Double y, CDouble dst) {
        x = (x - 1000000.0) / semiMajorAxisM;
        y = (y - 2000000.0) / semiMajorAxisM;
        projectInverse(x, y, dst);

        Log.d(TAG, "inverseTransform: x "+x);
        Log.d(TAG, "inverseTransform: y "+y);
        Log.d(TAG, "inverseTransform: dst "+dst);

        if (dst.x < -pi) dst.x = -pi;
        else if (dst.x > pi) dst.x = pi;
        // normalizeLongitude throws on NaN or infinity; the exception is printed and dst.x keeps
        // its unshifted value, which is still converted to degrees.
        try {
            // 2.2252947962927703 rad = 127.5° central meridian
            dst.x = normalizeLongitude(dst.x + 2.2252947962927703);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dst.x *= 180 / Math.PI;
        dst.y *= 180 / Math.PI;
        return dst;
    }

    private static double asin(double x) {
        return Math.abs(x) > 1.0 ? ((x > 0) ? halfPi : -halfPi) : Math.asin(x);
    }

    private static void projectInverse(double x, double y, CDouble dst) {
        double[] en = { 0.9983242984231332,
                0.005018678446033943,
                2.100298118440802e-05,
                1.0936603552691912e-07,
                6.178058939352923e-10
        };

        // 0.6596750773844641: meridional distance of the latitude of origin
        dst.y = inv_mlfn(y / scale + 0.6596750773844641, e2, en);

        double k = 0.0, ci, co;

        // A scaled northing of at least π/2 in magnitude is treated as a pole, with longitude 0.
        if (Math.abs(y) >= halfPi) {
            dst.y = (y < 0.0) ? -halfPi : halfPi;
            dst.x = 0.0;
        }
        else {
            double sinPhi = Math.sin(dst.y);
            double cosPhi = Math.cos(dst.y);
            // Near a pole cosPhi is almost 0, so k stays 0 rather than dividing by it.
            if (Math.abs(cosPhi) > 1.0e-10) {
                k = sinPhi / cosPhi;
            }
            ci = ep2 * cosPhi * cosPhi;

            // sn is 1 - e2·sin²φ; its square root scales the easting into h for the series terms.
            double sn = 1.0 - e2 * sinPhi * sinPhi;
            double h = Math.sqrt(sn) * x / scale;
            co = k * k;
            double hh = h * h;
            dst.y -= sn * k * hh / oneMinusE2 * 0.5 * (1.0 - 1.0 / 12.0 * hh * ((3.0 - 9.0 * ci) * co + 5.0
                    + (1.0 - 4.0 * ci) * ci - 1.0 / 30.0 * hh * ((90.0 - 252.0 * ci + 45.0 * co) * co + 61.0 + 46.0 * ci
                    - 1.0 / 56.0 * hh * (((1574.0 * co + 4095.0) * co + 3633.0) * co + 1385.0))));

            dst.x = h * (1.0 - 1.0 / 6.0 * hh * (2.0 * co + 1.0 + ci - 1.0 / 20.0 * hh * ((24.0 * co + 28.0
                    + 8.0 * ci) * co + 5.0 + ci * 6.0
                    - hh * (1.0 / 42.0) * (co * ((720.0 * co + 1320.0) * co + 662.0) + 61.0)))) / cosPhi;
        }
    }

    private static double normalizeLongitude(double angle) throws Exception {
        if ( Double.isInfinite(angle ) || Double.isNaN( angle )){
            throw  new Exception("Infinite longitude");
        }

        // Example: 3.5 rad exceeds π, so one subtraction of 2π gives about -2.783.
        while (angle > Math. PI  ){
            angle -= 2  * Math.PI ;
        }
        while (angle < - Math.PI  ){
            angle += 2  * Math.PI ;
        }
        return   angle ;
    }

    // Newton-Raphson inversion of the meridional distance.
    private static double inv_mlfn(double arg, double es,  double[] en) {
        // k is 1/(1 - es); together with t^1.5 it forms the reciprocal of the arc's derivative,
        // used as the Newton step.
        double	s, t, phi, k = 1./(1.- es);
        int i;

        phi = arg;
        // Runs at most 10 iterations and stops early once the correction drops below 1e-11 rad.
        for (i = 10; i != 0; --i) {
            s = Math.sin(phi);
            t = 1.- es * s * s;
            t = (mlfn(phi, s, Math.cos(phi), en) - arg) * (t * Math.sqrt(t)) * k;
            phi -= t;
            if (Math.abs(t) < 1.e-11)
                break;
        }
        return  phi;
    }

    private static double mlfn(double phi, double sphi, double cphi, double[] en) {
        // The parameters are reused: cphi becomes sinφ·cosφ and sphi becomes sin²φ, which feed the
        // polynomial in sin²φ.
        cphi *= sphi;
        sphi *= sphi;
        return (en[0] * phi - cphi * (en[1] + sphi*(en[2]
                + sphi*(en[3] + sphi*en[4]))));
    }
}
