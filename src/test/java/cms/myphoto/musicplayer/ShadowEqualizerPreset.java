package cms.myphoto.musicplayer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

/**
 * Stands in for the device's equalizer effect (registered in robolectric.properties, for the tests and the
 * start): Robolectric's ShadowEqualizer answers the 2-byte current-preset query (param 6) with 4 bytes, so
 * Equalizer.getCurrentPreset() throws, and it has no level range, centre frequencies or presets. Here:
 * -15..15 dB, the five bands centred at 60 Hz, 230 Hz, 910 Hz, 3.6 kHz and 14 kHz, two presets, none in
 * use at first; the nested class is the device's bass boost, which supports a strength.
 */
@Implements(Equalizer.class)
public class ShadowEqualizerPreset extends ShadowEqualizer {

	private static final String[] PRESETS = {"Normal", "Rock"};
	private static final int[] CENTER_FREQUENCIES = {60000, 230000, 910000, 3600000, 14000000};

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer p) {
		ByteBuffer param = p.duplicate().order(ByteOrder.nativeOrder());
		switch (param.getInt(0)) {
			case Equalizer.PARAM_LEVEL_RANGE: // level range (mB)
				return shorts((short) -1500, (short) 1500);
			case Equalizer.PARAM_BAND_LEVEL: // a band's level
				return shorts((short) 0);
			case Equalizer.PARAM_CENTER_FREQ: // a band's centre frequency (mHz)
				return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putInt(0, CENTER_FREQUENCIES[param.getInt(4)]));
			case Equalizer.PARAM_CURRENT_PRESET: // current preset
				return shorts((short) -1);
			case Equalizer.PARAM_GET_NUM_OF_PRESETS: // number of presets
				return shorts((short) PRESETS.length);
			case Equalizer.PARAM_GET_PRESET_NAME: // a preset's name
				return Optional.of(ByteBuffer.wrap((PRESETS[param.getInt(4)] + "\0").getBytes(StandardCharsets.ISO_8859_1)));
			default:
				return super.getDefaultParameter(p);
		}
	}

	static Optional<ByteBuffer> shorts(short... values) {
		ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
		for (short value : values) {
			buffer.putShort(value);
		}
		buffer.rewind();
		return Optional.of(buffer);
	}

	@Implements(BassBoost.class)
	public static class ShadowBassBoostStrength extends ShadowAudioEffect {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer p) {
			// param 0: strength supported
			return p.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == BassBoost.PARAM_STRENGTH_SUPPORTED
				? Optional.of(ByteBuffer.wrap(new byte[]{1, 0, 0, 0})) : super.getDefaultParameter(p);
		}
	}
}
