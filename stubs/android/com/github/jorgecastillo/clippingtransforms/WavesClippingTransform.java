// Stand-in for the FillableLoader library: names the wave shape for the fill edge; this stand-in fills with a flat edge. Not the real library.
package com.github.jorgecastillo.clippingtransforms;

public class WavesClippingTransform {
}
