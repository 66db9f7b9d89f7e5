/*
 * Reads .jpg and .png files and returns them as Imagem objects holding a running number, the file
 * name and the Base64 content. The directory form walks the whole tree below the path and turns
 * each regular file into an image, while the File form wraps a single file. Both reset a static
 * counter first, so numbers start at 1 on each call; that counter is shared by all instances.
 */
package br.com.miletix.winecommerce.utils;

import br.com.miletix.winecommerce.domain.Imagem;
import br.com.miletix.winecommerce.domain.exception.WinThorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImagemUtil {

	private static final Logger LOG =LoggerFactory.getLogger(ImagemUtil.class);
	private static int identificadorImagem = 0;
	private static List<String> extensions = new ArrayList<>();
	
	static {
		extensions.add("jpg");
		extensions.add("png");
	}
	
	public List<Imagem> getImagens(String diretorioFotos) {
		try {
			identificadorImagem = 0;
			Validate.notBlank(diretorioFotos, "Diretório da imagem é obrigatório");
			List<Imagem> imagens = new ArrayList<>();
			try (Stream<Path> caminhos = Files.walk(Paths.get(diretorioFotos))) {
				// Any non-image file in the tree raises WinThorException, which is not an
				// IOException and so escapes this method instead of yielding an empty list.
				caminhos.forEach(getImagens(imagens));
			}
			return imagens;
		} catch (IOException e) {
			LOG.error("Ocorreu um erro ao tentar capiturar as imagens", e);
			return Collections.emptyList();
		}
	}
	
	public List<Imagem> getImagens(File file) {
		identificadorImagem = 0;
		List<Imagem> imagens = new ArrayList<>();
		imagens.add(getImagem(file));
		return imagens;
	}

	private static Consumer<Path> getImagens(List<Imagem> imagens) {
		return filePath -> {
			if (Files.isRegularFile(filePath)) {
				imagens.add(getImagem(filePath.toFile()));
			}
		};
	}
	
	private static Imagem getImagem(File file) {
		LOG.debug("Buscando imagem {} ", file.getName());
		// FilenameUtils.isExtension compares case-sensitively, so a file ending in .JPG is
		// rejected.
		if (FilenameUtils.isExtension(file.getName(), extensions)) {
			InputStream imagem = null;
			try {
				// Files of Integer.MAX_VALUE bytes or more are refused before reading, since no
				// byte array that large can be built.
				if (file.length() >= Integer.MAX_VALUE) {
					throw new WinThorException("Imagem é maior do que o máximo permitido de 2Mbs");
				}
				// Incremented before the read, so an image whose read fails still uses up a
				// number.
				identificadorImagem++;
				imagem = new FileInputStream(file);
				String imagemBase64 = Base64.getEncoder().encodeToString(IOUtils.toByteArray(imagem));
				IOUtils.closeQuietly(imagem);
				return new Imagem(identificadorImagem, FilenameUtils.getName(file.getPath()), imagemBase64);
			} catch (FileNotFoundException e) {
				IOUtils.closeQuietly(imagem);
				throw new WinThorException("Ocorreu erro ao tentar codificar a imagem em binário", e);
			} catch (IOException e) {
				IOUtils.closeQuietly(imagem);
				throw new WinThorException("Ocorreu erro ao tentar codificar a imagem em binário", e);
			}			
		}
		throw new WinThorException("Extensão da imagem está incorreto","Extensão deve ser \".jpg\" ou \".png\" ");
	}
}
